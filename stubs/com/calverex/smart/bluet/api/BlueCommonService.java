// Stand-in for the device SDK's Bluetooth service: where listeners of the home's Bluetooth devices
// register. No business bundle registers it in this build.
package com.calverex.smart.bluet.api;

import com.calverex.smart.api.service.MicroService;

public abstract class BlueCommonService extends MicroService {
    public abstract void registerCombineDeviceListener(ThingCombineDeviceUpdateListener listener);

    public abstract void unregisterCombineDeviceListener(ThingCombineDeviceUpdateListener listener);
}
