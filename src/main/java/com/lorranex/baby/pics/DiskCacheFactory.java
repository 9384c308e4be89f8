package com.lorranex.baby.pics;

import com.bumptech.glide.load.engine.cache.DiskCache;

// Builds the loader's disk cache.
public interface DiskCacheFactory extends DiskCache.Factory {
}
