/*
 * Routes device matching and advertisement parsing to one replaceable DeviceCheckListener held in
 * a process-wide singleton. setListener has to be called before isTargetDevice or parseAdvInfo can
 * return anything useful.
 */
package com.galvozo.cccomm.utils

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.galvozo.cccomm.bluetooth.CCAdvInfo

/**
 * 设备检查工具类。
 *
 */
object DeviceChecker {


    /**
     * 用于设备检查的监听器接口。
     *
     */
    interface DeviceCheckListener {
        /**
         * 检查设备是否匹配。
         *
         * @param device 要检查的蓝牙设备。
         * @return 如果设备匹配则返回true，否则返回false。
         */
        fun isDeviceMatch(device: BluetoothDevice?): Boolean

        /**
         * 解析广告信息。
         *
         * @param scanResult 包含广告信息的扫描结果。
         * @return 解析后的 [CCAdvInfo] 对象，如果解析失败则返回null。
         */
        fun parseAdvInfo(scanResult: ScanResult?): CCAdvInfo?
    }

    /**
     * Shared by all callers. While it is null, parseAdvInfo returns null and isTargetDevice
     * returns false.
     */
    private var listener: DeviceCheckListener? = null

    fun parseAdvInfo(scanResult: ScanResult): CCAdvInfo? =
        listener?.run {
            parseAdvInfo(scanResult)
        } // 如果 listener 为 null，则安全地跳过

    fun isTargetDevice(device: BluetoothDevice): Boolean =
        listener?.isDeviceMatch(device) ?: false

    /**
     * Passing null removes the listener, and each call replaces the earlier one.
     */
    fun setListener(listener: DeviceCheckListener?) {
        this.listener = listener
    }
}
