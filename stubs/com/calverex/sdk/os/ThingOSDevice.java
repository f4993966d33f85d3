// Stand-in for the device SDK's ThingOSDevice: the SDK's loaded devices and a handle to control one.
package com.calverex.sdk.os;

import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;

public final class ThingOSDevice {
    private ThingOSDevice() {
    }

    /** The device the SDK has loaded under devId, or null. */
    public static DeviceBean getDeviceBean(String devId) {
        return BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
    }

    /** The SDK's statistics channel. */
    public static ThingSDKStat getThingSDKStat() {
        return ThingSDKStat.INSTANCE;
    }

    public static IThingDevice newDeviceInstance(String devId) {
        return ThingHomeSdk.newDeviceInstance(devId);
    }
}
