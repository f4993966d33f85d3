/*
 * Rates the phone LOW, MIDDLE or HIGH from its total memory, rounded to whole gigabytes, and its
 * processor count; a null context or missing ActivityManager gives LOW.
 */
package com.calverex.smart.panel.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sorts the phone into a performance level by its memory and cores.
 */
public final class PhoneDeviceUtils {

    public enum LEVEL {
        LOW, MIDDLE, HIGH
    }

    private PhoneDeviceUtils() {
    }

    public static LEVEL getLevel(Context context) {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return LEVEL.LOW;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Rounding lets 5.6 GB count as 6 and reach HIGH with 8 cores; 2.4 GB rounds to 2 and
        // stays LOW whatever the cores.
        long gb = Math.round(info.totalMem / (1024.0 * 1024.0 * 1024.0));
        int cores = Runtime.getRuntime().availableProcessors();
        if (gb >= 6 && cores >= 8) {
            return LEVEL.HIGH;
        }
        if (gb >= 3 && cores >= 4) {
            return LEVEL.MIDDLE;
        }
        return LEVEL.LOW;
    }
}
