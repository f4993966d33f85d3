// Stand-in for the SDK's screen utilities: sizes from the system display metrics.
package com.calverex.smart.base.utils;

import android.content.res.Resources;

public final class ThingScreenUtils {
    private ThingScreenUtils() {
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
