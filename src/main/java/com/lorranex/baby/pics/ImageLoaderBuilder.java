/*
 * Collects optional image loader components and, in build, fills each one left null with a default
 * before creating the ImageLoader. The memory cache, bitmap pool and disk cache sizes all come
 * from one MemorySizeCalculator, so a caller-supplied calculator changes every default size at
 * once. When build creates the engine itself, it uses the disk cache factory, array pool and
 * executors as they stand after defaulting. Any custom parts must therefore be set before build.
 */
package com.lorranex.baby.pics;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.DefaultConnectivityMonitorFactory;
import com.bumptech.glide.request.RequestListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ImageLoaderBuilder {
    public BitmapPool bitmapPool;
    public Engine engine;
    public DiskCacheFactory diskCacheFactory;
    public LoaderExecutor animationExecutor;
    public MemoryCache memoryCache;
    public ArrayPool.Factory arrayPool;
    public MemorySizeCalculator memorySizeCalculator;
    public LoaderExecutor sourceExecutor;
    public LoaderExecutor diskCacheExecutor;
    public ConnectivityMonitor.Listener connectivityListener;
    /**
     * Read only when build creates the engine itself.
     */
    public boolean isActiveResourceEnabled = false;
    public boolean isBitmapPreallocationEnabled;
    public boolean isImageDecodeEnabled;
    public List<RequestListener<Object>> defaultRequestListeners;
    public ConnectivityMonitorFactory connectivityMonitorFactory;
    /**
     * Starts empty and is handed to the ImageLoader by build.
     */
    public final Map<Class<?>, Transcoder<?, ?>> transcoderRegistry = new CompactMap<>();
    public ImageLoader.RequestSettingsFactory requestManagerFactory = new ImageLoader.RequestSettingsFactory() {
        @Override
        public RequestSettings create() {
            return new RequestSettings();
        }
    };
    /**
     * Passed unchanged to the ImageLoader.
     */
    public int logLevel = 4;

    /**
     * build makes the ConnectivityMonitor from this listener, which may still be unset.
     */
    public void setConnectivityListener(ConnectivityMonitor.Listener connectivityListener) {
        this.connectivityListener = connectivityListener;
    }

    /**
     * The size calculator is defaulted before the pool, memory cache and disk cache because they
     * read their sizes from it. Those in turn are set before the engine, which takes the disk
     * cache factory, array pool and executors.
     */
    public ImageLoader build(Context context) {
        if (this.sourceExecutor == null) {
            this.sourceExecutor = LoaderExecutor.newSourceExecutor();
        }
        if (this.diskCacheExecutor == null) {
            this.diskCacheExecutor = LoaderExecutor.newDiskCacheExecutor();
        }
        if (this.animationExecutor == null) {
            this.animationExecutor = LoaderExecutor.newAnimationExecutor();
        }
        if (this.memorySizeCalculator == null) {
            this.memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
        }
        if (this.connectivityMonitorFactory == null) {
            this.connectivityMonitorFactory = new DefaultConnectivityMonitorFactory();
        }

        if (this.bitmapPool == null) {
            int size = this.memorySizeCalculator.getBitmapPoolSize();
            // A size of zero or less gives DisabledBitmapPool instead of an LRU pool with no room.
            if (size > 0) {
                this.bitmapPool = new LruBitmapPool(size);
            } else {
                this.bitmapPool = new DisabledBitmapPool();
            }
        }
        if (this.memoryCache == null) {
            this.memoryCache = new LruMemoryCache(this.memorySizeCalculator.getMemoryCacheSize());
        }

        if (this.diskCacheFactory == null) {
            this.diskCacheFactory = new SizedDiskCacheFactory(this.memorySizeCalculator.getDiskCacheSize());
        }

        if (this.arrayPool == null) {
            this.arrayPool = new ContextArrayPoolFactory(context);
        }

        // A fresh unbounded executor is made for each engine built here and is not kept on the
        // builder.
        if (this.engine == null) {
            this.engine =
                    new Engine(
                            this.diskCacheFactory,
                            this.arrayPool,
                            this.diskCacheExecutor,
                            this.sourceExecutor,
                            LoaderExecutor.newUnlimitedExecutor(),
                            this.animationExecutor,
                            this.isActiveResourceEnabled);
        }
        List<RequestListener<Object>> defaultListeners = this.defaultRequestListeners;
        // A null list becomes an empty one. A given list is wrapped read-only, so later changes to
        // the caller's list still show through the view.
        if (defaultListeners == null) {
            this.defaultRequestListeners = Collections.emptyList();
        } else {
            this.defaultRequestListeners = Collections.unmodifiableList(defaultListeners);
        }

        // A new monitor is made on every build from whatever listener was set.
        ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor(connectivityListener);

        // A second build reuses the components the first call defaulted, since they are now stored
        // in the fields.
        return new ImageLoader(
                context,
                engine,
                diskCacheFactory,
                bitmapPool,
                memoryCache,
                connectivityMonitor,
                connectivityMonitorFactory,
                logLevel,
                requestManagerFactory,
                transcoderRegistry,
                defaultRequestListeners,
                isImageDecodeEnabled,
                isBitmapPreallocationEnabled);
    }
}
