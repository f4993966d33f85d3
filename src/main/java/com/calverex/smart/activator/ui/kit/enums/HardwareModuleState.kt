package com.calverex.smart.activator.ui.kit.enums

/**
 * 硬件模块状态：moduleType 100 定位，101 蓝牙，102 Wi-Fi
 */
sealed class HardwareModuleState {
    var moduleType: Int = 0

    /** code 1: a Wi-Fi password is cached for the current SSID */
    class Available(val code: Int = 0) : HardwareModuleState()

    /** errorCode 10: Wi-Fi not connected; 11: permission missing or BLE unsupported */
    class Unavailable(val errorCode: Int) : HardwareModuleState()

    object Closed : HardwareModuleState()
}
