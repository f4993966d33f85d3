// Stand-in for the device SDK's ThingOSActivator: no device cloud here, so every activation fails.
package com.calverex.sdk.os;

import com.calverex.smart.sdk.api.IThingDevActivatorListener;

import java.util.Map;

public final class ThingOSActivator {
    /** The error code of every cloud call here. */
    public static final String NO_CLOUD = "NO_CLOUD_SERVICE";
    private static final DeviceActivator DEVICE_ACTIVATOR = new DeviceActivator();

    private ThingOSActivator() {
    }

    public static DeviceActivator deviceActivator() {
        return DEVICE_ACTIVATOR;
    }

    public static final class DeviceActivator {
        public SelfActivator newThingSelfActivator() {
            return new SelfActivator();
        }
    }

    public static final class SelfActivator {
        public void activateBTDeviceV2(long homeId, String productKey, String mac, Map<String, Object> activityInfo,
                                       Map<String, Object> sessionMap, IThingDevActivatorListener listener) {
            if (listener != null) {
                listener.onError(NO_CLOUD, "no device cloud in this build");
            }
        }
    }
}
