/*
 * Keeps at most one UsbRecognizeManager alive between start and stop, logging each attach/detach
 * event as JSON before forwarding it.
 */
package com.base.module_common.usb

import android.content.Context
import com.base.baseus.utils.GsonUtils
import com.orhanobut.logger.Logger

class UsbTechChooseManager {

    private var recognizeManager: UsbRecognizeManager? = null

    fun getCurrentDeviceName() : String? {
        // Returns null before start or after stop.
        val info = recognizeManager?.getFirstDeviceName()
        Logger.d("usb cur device name = $info")
        return info
    }

    // 开始监听USB设备
    fun start(context: Context, callBack: (UsbRecognizeManager.UsbDeviceInfo) -> Unit) {
        // Repeated calls do nothing until stop. The first call immediately reports the first
        // connected device as attached, even when none is present.
        if(recognizeManager == null) {
             recognizeManager = UsbRecognizeManager(context, callBack = {info ->
                 Logger.d("usb attach detach info = ${GsonUtils.toJsonString(info)}")
                 callBack.invoke(info)
            })
            callBack(
                UsbRecognizeManager.UsbDeviceInfo(
                    getCurrentDeviceName().orEmpty(),
                    true
                )
            )
        }

    }

    // 停止监听USB设备
    fun stop() {
        recognizeManager?.unregister()
        // Clearing the reference lets a later start register again.
        recognizeManager = null
    }

}
