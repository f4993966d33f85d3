// Stand-in for the device SDK's entry point ThingSmartSdk: the running application.
package com.calverex.smart.android.base;

import android.app.Application;

import com.calverex.smart.api.MicroContext;

public final class ThingSmartSdk {
    private ThingSmartSdk() {
    }

    public static Application getApplication() {
        return MicroContext.getApplication();
    }

    /** The SDK's event bus: the app's default EventBus. */
    public static org.greenrobot.eventbus.EventBus getEventBus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
