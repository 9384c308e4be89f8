/*
 * Looks up each source key's data in the disk cache and starts a fetch from the first cached file
 * that some model loader and load path can handle. startNext keeps its place across calls in
 * sourceKeyIndex, modelLoaders, modelLoaderIndex and cacheFile, so a later call resumes with the
 * next loader or the next key. The fetcher reports back through onDataReady or onLoadFailed, which
 * forward to the DataGenerator callback tagged as data disk cache. cancel stops whichever fetcher
 * loadData currently holds.
 */
package com.lorranex.baby.pics;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.util.List;

public class DataCacheGenerator implements DataGenerator, DataFetcher.DataCallback<Object> {
    public final List<Key> sourceKeys;
    public final LoadHelper<?> helper;
    public final DataGenerator.Callback callback;
    /**
     * Starts at -1 so the first increment in startNext reads key 0.
     */
    public int sourceKeyIndex=-1;
    public int modelLoaderIndex;
    public List<ModelLoader<File, ?>> modelLoaders;
    /**
     * Volatile so cancel reads the latest load data that startNext assigned.
     */
    public volatile ModelLoader.LoadData<?> loadData;
    public File cacheFile;
    public Key sourceKey;

    @Override
    public void onDataReady(Object data) {
        // sourceKey is passed twice, once as the data's key and once as the original key.
        callback.onFetcherReady(sourceKey, data, loadData.fetcher, DataSource.DATA_DISK_CACHE, sourceKey);

    }

    @Override
    public void onLoadFailed(Exception e) {
                callback.onFetcherFailed(sourceKey, e, loadData.fetcher, DataSource.DATA_DISK_CACHE);

    }

    public DataCacheGenerator(List<Key> sourceKeys, LoadHelper<?> helper, DataGenerator.Callback callback) {
        this.sourceKeys = sourceKeys;
        this.helper = helper;
        this.callback = callback;
    }

    public DataCacheGenerator(LoadHelper<?> helper, DataGenerator.Callback callback) {
        this(helper.getCacheKeys(), helper, callback);
    }

    @Override
    public void cancel() {
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    // Walks the source keys until a cached file is found whose model loaders can start a load.
    @Override
    public boolean startNext() {
        while (true) {
            boolean started = false;
            // modelLoaders stays null until a cached file is found; this branch resumes loaders
            // still left for the current file.
            if (modelLoaders != null && hasNextModelLoader()) {
                loadData = null;
                while (!started && hasNextModelLoader()) {
                    loadData = modelLoaders.get(modelLoaderIndex++).buildLoadData(cacheFile, helper.getWidth(),
                            helper.getHeight(), helper.getOptions());

                            if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                                started = true;
                                loadData.fetcher.loadData(helper.getPriority(), this);
                            }
                }
                return started;
            }
            sourceKeyIndex++;
            if (sourceKeyIndex >= sourceKeys.size()) {
                return false;
            }

            Key sourceId = sourceKeys.get(sourceKeyIndex);
            // The cache is looked up by the source key paired with the helper's signature.
            DataCacheKey originalKey = new DataCacheKey(sourceId, helper.getSignature());
            cacheFile = helper.getDiskCache().get(originalKey);
            // On a miss, modelLoaders is still null or used up, so the next pass skips the first
            // branch and tries the next key.
            if (cacheFile != null) {
                this.sourceKey = sourceId;

                modelLoaders = helper.getModelLoaders(cacheFile);
                modelLoaderIndex = 0;
            }
        }
    }

    /**
     * Requires modelLoaders to be non-null; startNext checks that before calling.
     */
    public final boolean hasNextModelLoader() {
        return modelLoaderIndex < modelLoaders.size();
    }
}
