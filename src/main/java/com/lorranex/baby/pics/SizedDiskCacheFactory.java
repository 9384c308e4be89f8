package com.lorranex.baby.pics;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

// A disk cache of the given size in the app's temporary folder.
public class SizedDiskCacheFactory extends DiskLruCacheFactory implements DiskCacheFactory {

    public SizedDiskCacheFactory(long size) {
        super(System.getProperty("java.io.tmpdir"), "image_cache", size);
    }
}
