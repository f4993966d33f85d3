package com.galvozo.cccomm.data.api

/**
 * 设备模式
 */
enum class DeviceMode(val rawValue: Byte) {
    /** 普通模式 */
    NORMAL(0x00),
    /** DFU 升级模式 */
    DFU_MODE(0x01)
}
