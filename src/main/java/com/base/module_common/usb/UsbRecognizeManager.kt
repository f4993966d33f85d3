/*
 * Registers a USB attach/detach receiver during construction and mirrors each event into a
 * StateFlow and a callback. Each event replaces the state with the manufacturer name, or empty if
 * it is null, and an attached flag, then passes that same value to the callback. The receiver
 * stays registered until unregister is called.
 */
package com.base.module_common.usb

import android.content.Context
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Build
import com.orhanobut.logger.Logger
import java.io.Serializable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Description: 设备的插入和拔出, 但没有判断是否是否需要的设备
 */
class UsbRecognizeManager(val context: Context, callBack: (UsbDeviceInfo) -> Unit) {

     private val usbManager: UsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager

    private val mutableUsbState = MutableStateFlow(UsbDeviceInfo())

    val usbState = mutableUsbState.asStateFlow()

    private val usbReceiver = UsbDeviceReceiver(onDeviceAttached = {
                                                    mutableUsbState.value = UsbDeviceInfo(it.orEmpty(), true)
                                                    callBack.invoke(mutableUsbState.value)
                                                }) {
           mutableUsbState.value = UsbDeviceInfo(it.orEmpty(), false)
           callBack.invoke(mutableUsbState.value)
        }

    init {
        val filter: IntentFilter = IntentFilter()
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        // From API 33 a receiver export flag is required. EXPORTED lets the system's broadcasts
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(usbReceiver, filter)
        }
    }

     fun getFirstDeviceName(): String? {
        val deviceList = usbManager.deviceList
        if (deviceList != null && !deviceList.isEmpty()) {
            // Only the first entry of the connected-device map is used, so the map's order decides
            // which device is reported.
            val firstDevice = deviceList.values.toList()[0]
            val manufacturerName = firstDevice.manufacturerName
            Logger.d("getCurUsbDeviceInfo manufacturerName = $manufacturerName")
            return manufacturerName
        }
        // Returns an empty string, not null, when nothing is connected, though manufacturerName
        // itself may be null.
        return ""
    }

    fun unregister() {
        try {
            // Errors are ignored, such as the IllegalArgumentException from unregistering twice.
            context.unregisterReceiver(usbReceiver)
        }
        catch (e: Exception) {}
    }



    /**
     * The defaults, an empty name and false, are the state before any event arrives.
     */
    data class UsbDeviceInfo(val manufacturerName: String = "", val usbState: Boolean = false) : Serializable

}
