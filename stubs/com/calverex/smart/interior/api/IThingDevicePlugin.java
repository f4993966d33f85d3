// Stand-in for the device SDK's IThingDevicePlugin: the plugin that holds the device list service.
package com.calverex.smart.interior.api;

import com.calverex.smart.sdk.api.IThingDeviceListManager;

public interface IThingDevicePlugin {
    IThingDeviceListManager getThingSmartDeviceInstance();
}
