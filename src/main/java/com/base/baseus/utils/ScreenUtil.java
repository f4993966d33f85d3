/*
 * Pixel conversions and screen size from the context's display metrics; dp2px delegates to
 * DensityUtil with its arguments in the other order.
 */
package com.base.baseus.utils;

import android.content.Context;

/**
 * px to dp / sp with the context's display metrics.
 */
public class ScreenUtil {

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp for positive values, e.g. 46 px at density 3 is 15.33 + 0.5,
        // which gives 15.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int dp2px(float dpValue, Context context) {
        return DensityUtil.dp2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
