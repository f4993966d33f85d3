// Stand-in for the device SDK's Android 15 edge-to-edge helper: whether the platform draws this app
// edge to edge whether it asks or not (Android 15 and later, for an app that targets SDK 35 or later).
package com.calverex.stencil.utils;

import android.content.Context;
import android.os.Build;

public final class Api35E2EUtil {
    private Api35E2EUtil() {
    }

    public static boolean forceEdge2Edge(Context context) {
        return context != null && Build.VERSION.SDK_INT >= 35
                && context.getApplicationInfo().targetSdkVersion >= 35;
    }
}
