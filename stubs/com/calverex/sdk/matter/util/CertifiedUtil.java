// Stand-in for the Matter SDK's CertifiedUtil log helper: writes the Matter discovery log lines to the
// app's log.
package com.calverex.sdk.matter.util;

import com.calverex.smart.android.common.utils.L;

public final class CertifiedUtil {
    private CertifiedUtil() {
    }

    public static void info(String tag, String msg) {
        L.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        L.e(tag, msg);
    }

    public static void exception(String tag, String msg, Throwable t) {
        L.e(tag, msg, t);
    }
}
