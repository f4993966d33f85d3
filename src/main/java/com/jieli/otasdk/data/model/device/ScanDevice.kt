/*
 * Holds a device found by a Bluetooth scan with its signal strength, optional extra bytes and a
 * mutable connection state. equals and hashCode use only the device, so a rescan of the same
 * device matches an earlier entry even when rssi or data differ.
 */
package com.jieli.otasdk.data.model.device

import android.bluetooth.BluetoothDevice

/**
 * <p>ClassName: com.jieli.otasdk.data.model.device.ScanDevice </p>
 * <p>Description:
 * 扫描到的设备
 * </p>
 */
open class ScanDevice @JvmOverloads constructor(device: BluetoothDevice, rssi: Int, data: ByteArray? = null){

    /**
     * 设备
     */
    val device: BluetoothDevice

    /**
     * 信号强度
     */
    var rssi : Int = 0

    /**
     * 额外的信息
     */
    var data: ByteArray? = null

    /**
     * 设备的连接状态
     */
    var state: Int = 0

    init {
        this.device = device
        this.rssi = rssi
        this.data = data
    }

    //判断是否已连接
    open fun isDevConnected(): Boolean {
        // Only state 1 counts as connected; the default 0 reads as not connected.
        return this.state == 1
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ScanDevice) {
            return false
        }
        return device == other.device
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }

    override fun toString(): String {
        return "ScanDevice(device=$device, rssi=$rssi, data=${data?.contentToString()}, state=$state)"
    }
}
