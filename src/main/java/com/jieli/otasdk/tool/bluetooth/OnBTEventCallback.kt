/*
 * Base class for Bluetooth event listeners. Every hook is an open method with an empty body, so a
 * subclass overrides only the events it cares about.
 */
package com.jieli.otasdk.tool.bluetooth

import android.bluetooth.BluetoothDevice
import com.jieli.otasdk.tool.ota.ble.model.BleScanInfo
import java.util.UUID

/**
 * 蓝牙事件回调
 */
abstract class OnBTEventCallback {

    /**
     * 手机蓝牙状态改变通知
     * @param bEnabled true 手机蓝牙开启
     */
    open fun onBluetoothEnabledChanged(bEnabled : Boolean){}

    /**
     * 设备连接状态改变
     * @param device 产生状态变化的设备
     */
    open fun onConnectionStateChanged(device : BluetoothDevice?, way: Int, status : Int){}

    /**
     * 设备mtu改变
     */
    open fun onMtuChanged(device: BluetoothDevice?, mtu: Int, status: Int){}

    open fun onScanResult(device : BluetoothDevice?, bleScanMessage : BleScanInfo?){}

    open fun onScanStateChanged(bStart: Boolean, scanType : Int){}

    /**
     * Carries raw bytes from a device, tagged with the connection way and the UUID they arrived
     * on. Any argument may be null.
     */
    open fun onDataReceived(device: BluetoothDevice?, way : Int, uuid: UUID?, data: ByteArray?){}
}
