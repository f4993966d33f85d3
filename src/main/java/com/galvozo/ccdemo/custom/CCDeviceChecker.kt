package com.galvozo.ccdemo.custom

import android.bluetooth.BluetoothDevice
import com.galvozo.cccomm.utils.DeviceUtils

/**
 * 客制化设备检查工具类，可根据不同MAC地址进行设备过滤，也可解析广播信息
 * Customized device checking tools can filter devices based on different MAC addresses and parse broadcast information
 */
object CCDeviceChecker {
    
    /**
     * 检查蓝牙 MAC 地址是否在允许连接的范围内
     * @return 目前总是返回 true
     */
    fun isAllowedDevice(device: BluetoothDevice): Boolean {
        // 允许连接的 MAC 地址范围
        val macAddress = device.address
        DeviceUtils.isMacInRange(macAddress!!, "41:42:00:00:00:00", "41:42:FF:FF:FF:FF")
        return true
    }
}
