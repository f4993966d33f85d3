// Stand-in for the device SDK's tablet check: a tablet is a screen at least 600dp wide on its short side.
package com.calverex.stencil.utils;

import android.content.res.Resources;

public final class PadUtil {
    private PadUtil() {
    }

    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
