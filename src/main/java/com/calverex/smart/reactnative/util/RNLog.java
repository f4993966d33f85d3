package com.calverex.smart.reactnative.util;

import android.util.Log;

/**
 * The RN container's log: every line goes to logcat under the container's prefix.
 */
public final class RNLog {
    /** The launch of a panel. */
    public static final String TAG_LAUNCH = "launch";
    /** The steps of a launch: i18n, bundle download, render. */
    public static final String TAG_LAUNCH_STEP = "launch_step";
    private static final String PREFIX = "RN-";

    private RNLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
