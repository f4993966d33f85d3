package com.calverex.smart.panelcaller.utils;

import com.calverex.smart.businessinject.BusinessInjectManager;

/**
 * The panel caller's way to the device core's shared caches.
 */
public final class DeviceCoreProxy {
    private DeviceCoreProxy() {
    }

    public static BusinessInjectManager getInjectorEntrance() {
        return BusinessInjectManager.getInstance();
    }
}
