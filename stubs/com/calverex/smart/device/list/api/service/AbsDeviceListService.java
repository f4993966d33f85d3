// Stand-in for the device SDK's device list service of the home page.
package com.calverex.smart.device.list.api.service;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.device.list.api.ui.IContainerVisibilityListener;

public abstract class AbsDeviceListService extends MicroService {
    public abstract com.calverex.smart.device.list.api.DeviceListConfig getDeviceListConfig();

    public abstract void registerContainerVisibilityListener(IContainerVisibilityListener listener);

    /** A device list part was created; instanceCount is the number of lists now alive. */
    public abstract void providerCreated(android.content.Context context,
            com.calverex.smart.device.list.api.ui.ListenersHolder holder,
            androidx.lifecycle.LifecycleOwner owner, int instanceCount);

    /** The style manager the lists share, or null to clear it. */
    public abstract void setStyleHolder(com.calverex.smart.device.list.api.ui.IDeviceStyleManager styleHolder);
}
