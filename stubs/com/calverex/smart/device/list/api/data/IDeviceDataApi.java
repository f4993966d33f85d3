// Stand-in for the device SDK's device-list data access: the cached devices of the current home.
package com.calverex.smart.device.list.api.data;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public interface IDeviceDataApi {
    IDataContainer getDataContainer();

    /** Devices that can act as election (main) gateway. */
    List<DeviceBean> getCachedElectionSupportDevices();

    int getIpcDeviceCount();
}
