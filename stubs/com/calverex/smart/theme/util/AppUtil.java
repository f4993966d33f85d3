// Stand-in for the device SDK's theme utils: restarts the app so a new display mode takes effect.
package com.calverex.smart.theme.util;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.api.MicroContext;

public final class AppUtil {
    /** The one instance, for callers that reach it as Kotlin's object. */
    public static final AppUtil INSTANCE = new AppUtil();

    private AppUtil() {
    }

    /** After the delay, opens the app's launch screen on a new task (clearing the old one when asked). */
    public static void relaunchAppWithDelay(boolean clearTask, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Application app = MicroContext.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (clearTask ? Intent.FLAG_ACTIVITY_CLEAR_TASK : 0));
            app.startActivity(intent);
        }, delayMillis);
    }
}
