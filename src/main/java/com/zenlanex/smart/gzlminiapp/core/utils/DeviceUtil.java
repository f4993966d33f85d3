/*
 * Grades the device from total RAM and CPU cores, and caches the first grade in a static field. It
 * also says whether the device has at least a given amount of memory and whether it looks like an
 * emulator, from ActivityManager and Build fields. totalMemory feeds both getLevel and
 * isMemoryLarge, and returns 0 when there is no context or service.
 */
package com.zenlanex.smart.gzlminiapp.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * What the device can carry: a performance level from its memory and cores, whether it is an
 * emulator, and whether its memory is at least a given number of gigabytes.
 */
public class DeviceUtil {
    public enum LEVEL {
        HIGH("high"), MIDDLE("middle"), LOW("low");

        private final String name;

        LEVEL(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Set by the first getLevel call and returned unchanged afterwards, even when a later call
     * passes another context.
     */
    private static LEVEL level;

    private static long totalMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static LEVEL getLevel(Context context) {
        if (level != null) {
            return level;
        }
        // Total bytes are rounded to whole gigabytes, so 5.6 GB counts as 6: with 8 cores that is
        // HIGH, and with 6 cores MIDDLE. A null context gives 0 GB, hence LOW, and that result is
        // cached.
        long gb = Math.round(totalMemory(context) / (1024.0 * 1024.0 * 1024.0));
        int cores = Runtime.getRuntime().availableProcessors();
        if (gb >= 6 && cores >= 8) {
            level = LEVEL.HIGH;
        } else if (gb >= 3 && cores >= 4) {
            level = LEVEL.MIDDLE;
        } else {
            level = LEVEL.LOW;
        }
        return level;
    }

    public static boolean isMemoryLarge(Context context, int gigabytes) {
        // The 1024L factors make the product a long, so large gigabyte counts don't overflow int;
        // the byte total is compared without rounding.
        return totalMemory(context) >= gigabytes * 1024L * 1024L * 1024L;
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
