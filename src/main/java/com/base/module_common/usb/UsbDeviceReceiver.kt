/*
 * Turns system USB attach and detach broadcasts into calls to two callbacks, each given the
 * device's manufacturer name or null. For each broadcast it reads the UsbDevice extra from the
 * intent, logs the name, then invokes the matching callback. Any other action is ignored.
 */
package com.base.module_common.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import com.orhanobut.logger.Logger

class UsbDeviceReceiver(private val onDeviceAttached : (deviceName:String?) -> Unit, private val onDeviceDetached : (deviceName:String?) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Exceptions are logged and swallowed so that no failure escapes onReceive, including any
        // thrown by the callbacks.
        try {
            when (intent?.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    // 处理设备接入事件
                    var usbDevice: UsbDevice? = null
                    // If extraction fails, the error is only logged. The callback still runs, with
                    // null as the name.
                    try {
                        // API 33 added the typed getParcelableExtra overload, and older releases
                        // need the untyped one.
                        usbDevice = if (Build.VERSION.SDK_INT >= 33) {
                            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                        } else {
                            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                        }
                    } catch (e: Exception) {
                        Logger.d("UsbDeviceReceiver attach error getting usb device from intent = ${e.message}")
                    }

                    Logger.d("UsbDeviceReceiver USB device attached: ${usbDevice?.manufacturerName} ")
                    onDeviceAttached.invoke(usbDevice?.manufacturerName)
                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    // 处理设备拔出事件
                    var usbDevice: UsbDevice? = null
                    try {
                        // Same extraction as the attach branch, so a failure here also leaves a
                        // null name.
                        usbDevice = if (Build.VERSION.SDK_INT >= 33) {
                            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                        } else {
                            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                        }
                    } catch (e: Exception) {
                        Logger.d("UsbDeviceReceiver detached error getting usb device from intent = ${e.message}")
                    }

                    Logger.d("UsbDeviceReceiver USB device detached: ${usbDevice?.manufacturerName} ")
                    // A null device or a device without a manufacturer string both reach the
                    // callback as null.
                    onDeviceDetached.invoke(usbDevice?.manufacturerName)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            Logger.d("UsbDeviceReceiver error in usb_device_receiver = ${e.message}")
        }
    }

    companion object

}
