// Stand-in for the device SDK's app-shell GlobalConfig: the debug switch (off) and the application.
package com.calverex.stencil.app;

import android.app.Application;

import com.calverex.smart.api.MicroContext;

public final class GlobalConfig {
    public static boolean DEBUG = false;

    private GlobalConfig() {
    }

    public static Application getApplication() {
        return MicroContext.getApplication();
    }
}
