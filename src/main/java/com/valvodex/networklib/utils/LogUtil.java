/*
 * Wraps android.util.Log so every message goes out under the single TAG, and only when
 * BuildConfig.DEBUG is true, so release builds print nothing. Each method drops a null msg and
 * turns anything else into text with String.valueOf, so any object can be passed.
 */
package com.valvodex.networklib.utils;

import android.util.Log;

import com.valvodex.networklib.BuildConfig;

public class LogUtil {
    public final static String TAG = "com.valvodex.networklib";
    public static final boolean loggable = BuildConfig.DEBUG;

    public static void d(Object msg) {
        if (loggable && msg != null)
            Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        if (loggable && msg != null)
            Log.e(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        if (loggable && msg != null)
            Log.w(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        if (loggable && msg != null)
            Log.i(TAG, String.valueOf(msg));
    }

    public static void v(Object msg) {
        if (loggable && msg != null)
            Log.v(TAG, String.valueOf(msg));
    }

}
