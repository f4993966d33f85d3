/*
 * A device action's UI state; NORMAL is its only value.
 */
package com.calverex.smart.thingappai.bean

/**
 * 设备操作状态
 */
enum class DeviceActionUIStatus {
    NORMAL
}
