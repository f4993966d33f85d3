// Stand-in for the device SDK's device service: told of devices and groups of the home coming and going.
package com.calverex.smart.commonbiz.api;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.List;

public interface OnDeviceServiceListener {
    void onDeviceRemoved(String devId);

    void onDevicesAdd(List<String> devicesIds, boolean roomRelationChanged);

    void onDeviceNameChanged(String devId, String newName);

    void onGroupAdd(long groupId);

    void onGroupNameChanged(long groupId, String newName);

    void onGroupDissolved(long groupId);

    void onShareDeviceChanged(List<DeviceBean> deviceBeans);

    void onShareGroupChanged(List<GroupBean> groupBeans);

    void onShareFamilyRemoved();
}
