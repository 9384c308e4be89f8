package com.lorranex.baby.pics;

/**
 * The loader's workers: the executor that decodes files and the pool of decode buffers.
 */
public class Engine {
    public final ArrayPool arrayPool;
    public final LoaderExecutor sourceExecutor;

    public Engine(DiskCacheFactory diskCacheFactory, ArrayPool.Factory arrayPoolFactory, LoaderExecutor diskCacheExecutor,
                  LoaderExecutor sourceExecutor, LoaderExecutor unlimitedSourceExecutor, LoaderExecutor animationExecutor,
                  boolean isActiveResourceEnabled) {
        this.arrayPool = arrayPoolFactory.build();
        this.sourceExecutor = sourceExecutor;
    }
}
