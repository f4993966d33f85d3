// Stand-in for the device SDK's UI kit helper CommonUtil: colours the status bar of a page, restarts
// the app, and takes the language picked in the settings (the kit's table from list row to locale is
// not in the tree, so the app keeps the system's language).
package com.calverex.smart.utils;

import android.app.Activity;
import android.content.Context;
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

    /** Starts the app again from its launcher screen, in a new task (the served utilcode library does it). */
    public static void restartApplication(Context context) {
        com.blankj.utilcode.util.AppUtils.relaunchApp();
    }

    /**
     * The kit turns the row {@code index} of the settings' language list into the app's locale;
     * without its table the app keeps the system's language.
     */
    public static void switchLanguage(Context context, int index) {
    }
}
