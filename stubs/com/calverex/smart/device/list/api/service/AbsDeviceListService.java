// Stand-in for the device SDK's device list service of the home page.
package com.calverex.smart.device.list.api.service;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.device.list.api.ui.IContainerVisibilityListener;

public abstract class AbsDeviceListService extends MicroService {
    public abstract com.calverex.smart.device.list.api.DeviceListConfig getDeviceListConfig();

    public abstract void registerContainerVisibilityListener(IContainerVisibilityListener listener);
}
