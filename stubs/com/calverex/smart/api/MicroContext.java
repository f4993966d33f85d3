// Stand-in for the device SDK's MicroContext: looks services up in the MicroServiceManager.
package com.calverex.smart.api;

import android.app.Application;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.api.service.MicroServiceManager;

public final class MicroContext {
    private MicroContext() {
    }

    public static <T extends MicroService> T findServiceByInterface(String interfaceName) {
        return MicroServiceManager.getInstance().findServiceByInterface(interfaceName);
    }

    /** The running application, as the platform knows it. */
    public static Application getApplication() {
        // Read by reflection from the platform's ActivityThread; null when that lookup fails, as
        // it does outside an Android runtime.
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static MicroServiceManager getServiceManager() {
        return MicroServiceManager.getInstance();
    }

    public static com.calverex.smart.api.start.LauncherApplicationAgent getLauncherApplicationAgent() {
        return com.calverex.smart.api.start.LauncherApplicationAgent.getInstance();
    }
}
