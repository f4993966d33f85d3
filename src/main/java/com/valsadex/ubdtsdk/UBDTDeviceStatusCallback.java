/*
 * Reports devices seen taking input or delivering output, plus any error raised while the SDK
 * initialises.
 */
package com.valsadex.ubdtsdk;

import com.valsadex.ubdtsdk.device.UBDTDeviceInfo;

public interface UBDTDeviceStatusCallback {
    /**
     * 某一设备正在输入设备
     */
    void onDeviceInput(UBDTDeviceInfo info);

    /**
     * 某一设备正在输出电能
     */
    void onDeviceOutput(UBDTDeviceInfo info);

    //SDK 初始化异常
    void onInitError(String err);
}
