package com.valvodex.model.control

/**
 * 设备开关状态
 * @param isPowerOn true 为开, false 为关
 * @param isOffline 设备是否离线
 */
data class DeviceState(
    val isPowerOn: Boolean,
    val isOffline: Boolean = false
)
