/*
 * Builds the decode-buffer pool, picking its size from ActivityManager's low-RAM flag for the
 * device.
 */
package com.lorranex.baby.pics;

import android.app.ActivityManager;
import android.content.Context;

// An array pool of 4 MB, or 2 MB on a low-memory device.
public class ContextArrayPoolFactory implements ArrayPool.Factory {
    public final Context context;

    public ContextArrayPoolFactory(Context context) {
        this.context = context;
    }

    @Override
    public ArrayPool build() {
        // The system service is looked up on every build call, so the held context must stay
        // usable for as long as the factory is used.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return new ArrayPool(activityManager.isLowRamDevice() ? 2 * 1024 * 1024 : 4 * 1024 * 1024);
    }
}
