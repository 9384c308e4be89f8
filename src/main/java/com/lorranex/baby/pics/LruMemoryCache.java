package com.lorranex.baby.pics;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

// Memory cache of decoded pictures, least recently used first out.
public class LruMemoryCache extends LruResourceCache {

    public LruMemoryCache(long size) {
        super(size);
    }
}
