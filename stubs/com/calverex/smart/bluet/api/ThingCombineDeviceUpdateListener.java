// Stand-in for the device SDK's listener of the home's Bluetooth devices: added, deleted, or the
// home's whole list replaced.
package com.calverex.smart.bluet.api;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public interface ThingCombineDeviceUpdateListener {
    void onDeviceAdd(DeviceBean deviceBean);

    void onDeviceDelete(String devId);

    void onFamilyDeviceListUpdate(long homeId, List<DeviceBean> beanList);
}
