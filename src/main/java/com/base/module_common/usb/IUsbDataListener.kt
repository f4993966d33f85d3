/*
 * Callback contract for USB connection state changes and for received data, which arrives as
 * Base64 and hex strings.
 */
package com.base.module_common.usb

// 定义接口，用于监听USB数据
interface IUsbDataListener {
    fun onUsbStateChanged(state: Boolean, deviceName: String?)
    fun onUsbDataReceived(base64Data: String?, hexData: String?, deviceName: String?)
}
