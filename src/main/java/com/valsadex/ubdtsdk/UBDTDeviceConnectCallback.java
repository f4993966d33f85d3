/*
 * Receives the outcome of a connect request: the connected device's details, a later
 * disconnection, or an error message.
 */
package com.valsadex.ubdtsdk;

import com.valsadex.ubdtsdk.device.UBDTDeviceInfo;

public interface UBDTDeviceConnectCallback {
    /**
     * 设备已连接
     *
     * @param deviceInfo 供电设备信息
     */
    void onDeviceConnected(UBDTDeviceInfo deviceInfo);
    /**
     * 设备连接断开
     */
    void onDeviceDisconnected();
    /**
     * 设备连接错误
     */
    void onConnectError(String err);
}
