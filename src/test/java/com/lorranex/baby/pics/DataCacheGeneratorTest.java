/*
 * Checks DataCacheGenerator against mocked LoadHelper, DiskCache and callback: it looks up each
 * cache key with the signature in the disk cache, asks the model loaders for the first file found,
 * and starts only a fetcher whose data class has a load path. The first test follows that fetcher
 * through data ready, failure and cancel; the second shows that with no cached file no loader is
 * asked for.
 */
package com.lorranex.baby.pics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DataCacheGeneratorTest {
    private final Key first = new ObjectKey("first");
    private final Key second = new ObjectKey("second");
    private final Key signature = new ObjectKey("signature");
    private final File cached = new File("cached");
    private final LoadHelper<Object> helper = mock(LoadHelper.class);
    private final DiskCache diskCache = mock(DiskCache.class);
    private final DataGenerator.Callback callback = mock(DataGenerator.Callback.class);

    // Mocks a fetcher reporting dataClass and tells the helper whether that class has a load path.
    private DataFetcher<Object> loaderFor(Class<?> dataClass, boolean hasLoadPath) {
        DataFetcher<Object> fetcher = mock(DataFetcher.class);
        when(fetcher.getDataClass()).thenReturn((Class) dataClass);
        when(helper.hasLoadPath(dataClass)).thenReturn(hasLoadPath);
        return fetcher;
    }

    @Test
    public void startsTheFirstLoaderWithALoadPathOnTheCachedKey() {
        when(helper.getCacheKeys()).thenReturn(Arrays.asList(first, second));
        when(helper.getSignature()).thenReturn(signature);
        when(helper.getDiskCache()).thenReturn(diskCache);
        when(helper.getPriority()).thenReturn(Priority.HIGH);
        // Only the second key has a cached file; the stub uses an equal but separate signature
        // key, so it matches by value, and the first key's lookup gets the mock default null.
        when(diskCache.get(new DataCacheKey(second, new ObjectKey("signature")))).thenReturn(cached);
        DataFetcher<Object> skipped = loaderFor(String.class, false);
        DataFetcher<Object> fetcher = loaderFor(Integer.class, true);
        ModelLoader<File, Object> noPath = mock(ModelLoader.class);
        ModelLoader<File, Object> withPath = mock(ModelLoader.class);
        // Both loaders build load data for the second key; the first one's fetcher has no load
        // path and must be passed over.
        when(noPath.buildLoadData(any(), anyInt(), anyInt(), any())).thenReturn(new ModelLoader.LoadData<>(second, skipped));
        when(withPath.buildLoadData(any(), anyInt(), anyInt(), any())).thenReturn(new ModelLoader.LoadData<>(second, fetcher));
        when(helper.getModelLoaders(cached)).thenReturn((java.util.List) Arrays.asList(noPath, withPath));

        DataCacheGenerator generator = new DataCacheGenerator(helper, callback);
        assertTrue(generator.startNext());
        verify(skipped, never()).loadData(any(), any());
        // The generator passes itself as the fetcher's callback, along with the helper's priority.
        verify(fetcher).loadData(Priority.HIGH, generator);

        generator.onDataReady(42);
        // Ready data is forwarded with the second key as both source and attempted key, and
        // DATA_DISK_CACHE as the source.
        verify(callback).onFetcherReady(second, 42, fetcher, DataSource.DATA_DISK_CACHE, second);
        Exception failure = new Exception("broken");
        generator.onLoadFailed(failure);
        verify(callback).onFetcherFailed(second, failure, fetcher, DataSource.DATA_DISK_CACHE);
        generator.cancel();
        // Cancel reaches the running fetcher, and startNext is expected to report false
        // afterwards.
        verify(fetcher).cancel();
        assertFalse(generator.startNext());
    }

    @Test
    public void nothingStartsWithoutACachedFile() {
        when(helper.getCacheKeys()).thenReturn(Arrays.asList(first, second));
        when(helper.getSignature()).thenReturn(signature);
        when(helper.getDiskCache()).thenReturn(diskCache);
        // With no stub on the disk cache, every lookup gives null, so startNext reports false.
        assertFalse(new DataCacheGenerator(helper, callback).startNext());
        verify(helper, never()).getModelLoaders(any());
    }
}
