// Stand-in for the device SDK's UI kit display helper.
package com.calverex.smart.uispecs.component.util;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
