package com.lorranex.baby.pics;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.util.List;

/**
 * What a data generator needs to know about one load, handed in by its caller.
 */
public interface LoadHelper<Transcode> {
    List<Key> getCacheKeys();

    Key getSignature();

    DiskCache getDiskCache();

    List<ModelLoader<File, ?>> getModelLoaders(File file);

    int getWidth();

    int getHeight();

    Options getOptions();

    Priority getPriority();

    boolean hasLoadPath(Class<?> dataClass);
}
