// Stand-in for the SDK's size utilities: dp to px with the context's display density.
package com.calverex.smart.base.utils;

import android.content.Context;
import android.content.res.Resources;

public final class ThingSizeUtils {
    private ThingSizeUtils() {
    }

    public static int dip2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }
}
