package com.lorranex.baby.pics;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

// Starts loading data from one kind of source and reports to its callback.
public interface DataGenerator {

    // Starts the next load; false when there is nothing left to try.
    boolean startNext();

    void cancel();

    interface Callback {
        void onFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource, Key attemptedKey);

        void onFetcherFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
    }
}
