/*
 * Formats epoch milliseconds as text using SimpleDateFormat instances cached per thread and per
 * pattern, since SimpleDateFormat keeps mutable state and cannot be shared between threads, and
 * reports whether the device time setting is 12-hour.
 */
package com.calverex.smart.base.utils;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.calverex.utilscore.config.ThingAppConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ThingTimeUtils {

    /**
     * Each thread gets its own empty map on first use; entries are never removed, so the map grows
     * by one per distinct pattern used on that thread.
     */
    private static final ThreadLocal<Map<String, SimpleDateFormat>> SDF_THREAD_LOCAL = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        public Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };

    /**
     * Uses yyyy-MM-dd HH:mm:ss, so 0 with a UTC default time zone gives 1970-01-01 00:00:00.
     */
    public static String millis2String(final long millis) {
        return millis2String(millis, getDefaultFormat());
    }


    public static String millis2String(final long millis, @NonNull final String pattern) {
        return millis2String(millis, getSafeDateFormat(pattern));
    }

    /**
     * The given format is used directly, so sharing it across threads is the caller's concern.
     */
    public static String millis2String(final long millis, @NonNull final DateFormat format) {
        return format.format(new Date(millis));
    }

    private ThingTimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static SimpleDateFormat getDefaultFormat() {
        return getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Built with the default locale and time zone in effect when this thread first asks for the
     * pattern; later calls on the thread return that same instance.
     */
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat getSafeDateFormat(String pattern) {
        Map<String, SimpleDateFormat> sdfMap = SDF_THREAD_LOCAL.get();
        SimpleDateFormat simpleDateFormat = sdfMap.get(pattern);
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern);
            sdfMap.put(pattern, simpleDateFormat);
        }
        return simpleDateFormat;
    }

    /**
     * True when the system time setting for the application's context is not 24-hour.
     */
    public static boolean isTimeMode12Hour() {
        return !android.text.format.DateFormat.is24HourFormat(ThingAppConfig.getApplication());
    }
}
