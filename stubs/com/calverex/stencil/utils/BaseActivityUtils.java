// Stand-in for the device SDK base kit's page starter: starts the page and, when asked, closes the one it came from.
// The direction names the page animation; the platform's default animation is kept here.
package com.calverex.stencil.utils;

import android.app.Activity;
import android.content.Intent;

public final class BaseActivityUtils {
    private BaseActivityUtils() {
    }

    public static void startActivity(Activity activity, Intent intent, int direction, boolean finishLast) {
        if (activity == null) {
            return;
        }
        activity.startActivity(intent);
        if (finishLast) {
            activity.finish();
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, int direction,
                                              boolean finishLast) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
        if (finishLast) {
            activity.finish();
        }
    }

    /** Closes the page. */
    public static void back(Activity activity, int direction) {
        if (activity != null) {
            activity.finish();
        }
    }
}
