package com.valvodex.carrecordsdk.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts between dp, sp and pixels with the display metrics of the given context.
 */
public class SdkDensityUtil {

    /**
     * dp to pixels, as a float for paint widths and text sizes.
     */
    public static float dp2px(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * dp to whole pixels, rounded, for layout sizes.
     */
    public static int dpToPx(Context context, float dpValue) {
        return Math.round(dp2px(context, dpValue));
    }

    /**
     * Pixels to sp, for TextView.setTextSize, which takes sp.
     */
    public static float px2sp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
