/*
 * Works out every size once in the constructor, from the app's memory class and the screen's pixel
 * count. The getters and the Builder only hand those values out.
 */
package com.lorranex.baby.pics;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Cache sizes from the device: the memory cache holds two screens of pixels and the bitmap pool
 * four, together at most 40% of the app's memory class.
 */
public class MemorySizeCalculator {
    public final int bitmapPoolSize;
    public final int memoryCacheSize;
    public final int diskCacheSize = 250 * 1024 * 1024;

    public MemorySizeCalculator(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class in MB becomes bytes, then two fifths of that. For example, 256 MB gives
        // 268435456 / 5 × 2 = 107374182.
        int maxSize = activityManager.getMemoryClass() * 1024 * 1024 / 5 * 2;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 4 bytes per pixel, so a 1080x1920 screen gives 8294400.
        int screenSize = metrics.widthPixels * metrics.heightPixels * 4;
        // Six screens is the 2 + 4 given to the two caches below. share shrinks both only when six
        // screens exceed maxSize. For example, 107374182 / (6 × 8294400) ≈ 2.16 is capped at 1, so
        // the cache gets 16588800 and the pool 33177600.
        float share = Math.min(1f, maxSize / (6f * screenSize));
        this.memoryCacheSize = Math.round(2 * screenSize * share);
        this.bitmapPoolSize = Math.round(4 * screenSize * share);
    }

    public int getBitmapPoolSize() {
        return bitmapPoolSize;
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public int getDiskCacheSize() {
        return diskCacheSize;
    }

    public static class Builder {
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public MemorySizeCalculator build() {
            return new MemorySizeCalculator(context);
        }
    }
}
