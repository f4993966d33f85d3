/*
 * Delivers, in a single call, the list of devices found by a device-list query.
 */
package com.valsadex.ubdtsdk;

import com.valsadex.ubdtsdk.device.UBDTDeviceInfo;

import java.util.List;

public interface UBDTGetDeviceListCallback {
    /**
     * 获取已连接设备列表
     *
     * @param deviceList 供电设备信息
     */
    void onDeviceList(List<UBDTDeviceInfo> deviceList);
}
