package com.valvodex.model.event

/**
 * 断开设备
 */
data class DisconnectDeviceEvent(val model: String = "", val versionFlag: String = "")
