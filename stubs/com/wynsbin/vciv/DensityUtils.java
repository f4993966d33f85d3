// Stand-in for the verification-code-input library's DensityUtils: dp to px.
package com.wynsbin.vciv;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    /** Converts dp to whole pixels. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
