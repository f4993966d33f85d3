// Stand-in for the device SDK's status bar helper: light or dark status bar icons, and the bar's
// colour, on the activity's window.
package com.calverex.smart.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

public final class ThingBarUtils {
    private ThingBarUtils() {
    }

    /** Dark icons on a light bar when lightMode, light icons otherwise. */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }

    /** The height of the status bar in pixels, from the system's dimension; 0 when it has none. */
    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    /** The height of the navigation bar in pixels, from the system's dimension; 0 when it has none. */
    public static int getNavBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    private static int systemDimen(String name) {
        android.content.res.Resources res = android.content.res.Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
