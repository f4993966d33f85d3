// Stand-in for the device SDK's theme: colours come from the app's resources.
package com.calverex.smart.theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ThingTheme {
    private ThingTheme() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Whether a colour is dark, so that light text reads on it. */
    public static boolean isDarkColor(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.5;
    }
}
