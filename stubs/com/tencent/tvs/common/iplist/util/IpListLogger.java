// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): the SDK's log, written to logcat.
package com.tencent.tvs.common.iplist.util;

import android.util.Log;

public final class IpListLogger {
    private IpListLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
