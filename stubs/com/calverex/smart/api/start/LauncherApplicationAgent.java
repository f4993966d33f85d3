// Stand-in for the device SDK's launcher agent: tells whether this process is the app's main
// process (its name is the package name), and passes the app's activity lifecycle on to
// cross-activity callbacks.
package com.calverex.smart.api.start;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.calverex.smart.api.MicroContext;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

public final class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private LauncherApplicationAgent() {
    }

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public boolean isMainProcess() {
        Application app = MicroContext.getApplication();
        if (app == null) {
            return true;
        }
        String name = processName();
        return name == null || name.equals(app.getPackageName());
    }

    private static String processName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end, StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Hears activities of the app being created, started, stopped and destroyed. */
    public interface CrossActivityLifecycleCallback {
        void onCreated(Activity activity);

        void onStarted(Activity activity);

        void onStopped(Activity activity);

        void onDestroyed(Activity activity);
    }

    public Application getApplication() {
        return MicroContext.getApplication();
    }

    public void registerCrossActivityLifecycleCallback(final CrossActivityLifecycleCallback callback) {
        Application app = getApplication();
        if (app == null || callback == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                callback.onCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callback.onStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callback.onStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callback.onDestroyed(activity);
            }
        });
    }
}
