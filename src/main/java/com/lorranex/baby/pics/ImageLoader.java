/*
 * Holds the app-wide image loader and the parts each request shares. These are the engine with its
 * decode executor and buffer pool, the bitmap pool, the memory cache and a main-thread Handler.
 * with(Context) creates the loader lazily through ImageLoaderBuilder. load(File) starts an
 * ImageRequestBuilder with fresh settings, and that request does the actual work.
 */
package com.lorranex.baby.pics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Loads picture files into ImageViews off the main thread, keeping decoded bitmaps in its memory
 * cache.
 */
public class ImageLoader {
    /**
     * with() sets this under the class lock, so two first calls at the same moment still build
     * only one loader.
     */
    public static ImageLoader instance;
    public final Context context;
    public final Engine engine;
    public final BitmapPool bitmapPool;
    public final MemoryCache memoryCache;
    public final RequestSettingsFactory requestSettingsFactory;
    /**
     * Bound to the main looper, so runnables posted by requests run on the UI thread, where views
     * may be touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface RequestSettingsFactory {
        RequestSettings create();
    }

    public ImageLoader(Context context, Engine engine, DiskCacheFactory diskCacheFactory, BitmapPool bitmapPool,
                       MemoryCache memoryCache, ConnectivityMonitor connectivityMonitor,
                       ConnectivityMonitorFactory connectivityMonitorFactory, int logLevel,
                       RequestSettingsFactory requestSettingsFactory, Map<Class<?>, Transcoder<?, ?>> transcoders,
                       List<RequestListener<Object>> defaultRequestListeners, boolean isImageDecodeEnabled,
                       boolean isBitmapPreallocationEnabled) {
        this.context = context;
        this.engine = engine;
        this.bitmapPool = bitmapPool;
        this.memoryCache = memoryCache;
        this.requestSettingsFactory = requestSettingsFactory;
    }

    // The one loader of the app, built from ImageLoaderBuilder's defaults on first use.
    public static synchronized ImageLoader with(Context context) {
        if (instance == null) {
            // The application context is used so that the long-lived singleton does not hold on to
            // an activity.
            instance = new ImageLoaderBuilder().build(context.getApplicationContext());
        }
        return instance;
    }

    public ImageRequestBuilder load(File file) {
        // Each request gets its own RequestSettings from the factory, so builder calls on one
        // request never change another's.
        return new ImageRequestBuilder(this, file, requestSettingsFactory.create());
    }
}
