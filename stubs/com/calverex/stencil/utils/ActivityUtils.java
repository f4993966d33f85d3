// Stand-in for the device SDK base kit's page helper: starts a page for a result, or closes one.
// The direction names the page animation; the platform's default animation is kept here.
package com.calverex.stencil.utils;

import android.app.Activity;
import android.content.Intent;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, int direction,
                                              boolean finishLast) {
        BaseActivityUtils.startActivityForResult(activity, intent, requestCode, direction, finishLast);
    }

    public static void startActivity(Activity activity, Intent intent, int direction, boolean finishLast) {
        BaseActivityUtils.startActivity(activity, intent, direction, finishLast);
    }

    /** Closes the page. */
    public static void back(Activity activity) {
        BaseActivityUtils.back(activity, 0);
    }

    /** Closes the page with the direction's animation. */
    public static void back(Activity activity, int direction) {
        BaseActivityUtils.back(activity, direction);
    }
}
