/*
 * Static helpers that read or change two properties of an activity's window: its screenBrightness
 * override and FLAG_KEEP_SCREEN_ON. Every helper tolerates a missing window, either doing nothing
 * or reading 0.
 */
package com.calverex.smart.plugin.tuniphonescreenmanager.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

public class ThingPhoneScreenUtils {

    @FloatRange(from = 0.0f, to = 1.0f) // [0.0:1.0]
    public static float getScreenBrightness(@NonNull Activity activity) {
        Window window = activity.getWindow();

        if (window == null) {
            // A missing window reads as 0, the darkest value, rather than as "no override".
            return 0;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // This is negative when the window sets no override, so callers must check for that before
        // treating the result as 0..1.
        return layoutParams.screenBrightness;
    }

    public static void offScreenKeepLight(@NonNull Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void setScreenBrightness(@NonNull Activity activity, @FloatRange(from = 0.0f, to = 1.0f) float value) {
        Window window = activity.getWindow();

        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.screenBrightness = value;

        // Changes made to the LayoutParams only take effect once they are passed back through
        // setAttributes.
        window.setAttributes(layoutParams);
    }

    public static void setScreenKeepLight(@NonNull Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
