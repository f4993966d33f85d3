// Stand-in for the device SDK's device-list data: told when the home's devices and groups are loaded.
package com.calverex.smart.device.list.api.data;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.List;

public interface OnDeviceDataReadyCallback {
    void onDeviceReady(List<? extends DeviceBean> devices, List<? extends GroupBean> groups);
}
