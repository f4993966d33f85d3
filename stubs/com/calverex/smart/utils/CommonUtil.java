// Stand-in for the device SDK's UI kit helper CommonUtil: colours the status bar of a page.
package com.calverex.smart.utils;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class CommonUtil {
    private CommonUtil() {
    }

    /**
     * Gives the status bar of {@code activity} the colour {@code color}. With {@code drawUnder} the
     * content is laid out below the bar; with {@code darkIcons} the bar's icons are drawn dark,
     * for a light colour.
     */
    public static void initSystemBarColor(Activity activity, int color, boolean drawUnder, boolean darkIcons) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        window.setStatusBarColor(color);
        WindowCompat.setDecorFitsSystemWindows(window, !drawUnder);
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(darkIcons);
    }
}
