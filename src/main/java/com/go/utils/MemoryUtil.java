/*
 * Reports the device's total and available memory in KB through one shared instance. The instance
 * keeps a MemoryInfo that each query fills again, so the getters are synchronized to stop two
 * threads from writing it at once.
 */
package com.go.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Total and free memory of the device, in KB.
 */
public class MemoryUtil {
    private static MemoryUtil sInstance;

    private final ActivityManager mActivityManager;
    private final ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();

    private MemoryUtil(Context context) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static synchronized MemoryUtil getInstance(Context context) {
        if (sInstance == null) {
            // Holding the application context keeps the singleton from holding on to an activity.
            sInstance = new MemoryUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized long getTotalMemory() {
        mActivityManager.getMemoryInfo(mMemoryInfo);
        // Shifting right by 10 divides the byte count by 1024, which gives KB.
        return mMemoryInfo.totalMem >> 10;
    }

    public synchronized long getAvailableMemory() {
        mActivityManager.getMemoryInfo(mMemoryInfo);
        return mMemoryInfo.availMem >> 10;
    }
}
