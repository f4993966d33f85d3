// Stand-in for the device SDK's device service: listeners of the devices' state.
package com.calverex.smart.commonbiz.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsDeviceService extends MicroService {
    public abstract void registerClientStatusListener(OnDeviceStatusListener listener, String devId);

    public abstract void unregisterClientStatusListener(OnDeviceStatusListener listener, String devId);

    /** Registers a listener of the home's devices and groups coming and going. */
    public abstract void registerDeviceServiceListener(OnDeviceServiceListener listener);

    /** Told that a device was removed from the home; the stand-in keeps no device list to update. */
    public void onDeviceRemoved(String devId) {
    }

    /** The dp parsers of a device or group. */
    public abstract com.calverex.smart.dp.parser.api.IDeviceDpParser getParser(String id);
}
