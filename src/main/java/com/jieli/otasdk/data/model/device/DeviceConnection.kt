/*
 * Pairs a possibly null Bluetooth device with a mutable integer connection state; equals and
 * hashCode look only at the device, so entries for one device match whatever their state.
 */
package com.jieli.otasdk.data.model.device

import android.bluetooth.BluetoothDevice

/**
 * <p>ClassName: com.jieli.otasdk.data.model.device.DeviceConnection </p>
 * <p>Description:
 * 设备连接状态
 * </p>
 */
class DeviceConnection  constructor(device: BluetoothDevice?, state: Int) {

    /**
     * 设备
     */
    val device: BluetoothDevice?

    /**
     * 设备的连接状态
     */
    var state: Int = state

    init {
        this.device = device
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DeviceConnection) {
            return false
        }
        return device == other.device
    }

    override fun hashCode(): Int {
        // A null device hashes to 0, consistent with two null devices comparing equal.
        return device?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "DeviceConnection(device=$device, state=$state)"
    }
}
