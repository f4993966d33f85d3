// Stand-in for the device SDK UI kit's size helpers.
package com.calverex.smart.uispecs.component.util;

import android.content.Context;

public final class Utils {
    private Utils() {
    }

    /** Pixels for the given dp on the context's screen. */
    public static int convertDpToPixel(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
