// Stand-in for the device SDK's device data service of the home page.
package com.calverex.smart.device.list.api.service;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.device.list.api.data.IDeviceDataApi;
import com.calverex.smart.device.list.api.data.OnDeviceDataReadyCallback;

public abstract class AbsDeviceDataService extends MicroService {
    public abstract IDeviceDataApi getDataApi();

    public abstract void addDeviceDataListener(OnDeviceDataReadyCallback callback);

    public void removeDeviceDataListener(OnDeviceDataReadyCallback callback) {
    }
}
