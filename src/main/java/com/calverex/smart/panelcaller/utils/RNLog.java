package com.calverex.smart.panelcaller.utils;

import android.util.Log;

/**
 * The panel caller's log: every line goes to logcat under the caller's own prefix.
 */
public final class RNLog {
    /** Tag of the one-page pre-loading flow. */
    public static final String TAG_PRE = "PanelCallerPre";
    private static final String PREFIX = "PanelCaller-";

    private RNLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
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
