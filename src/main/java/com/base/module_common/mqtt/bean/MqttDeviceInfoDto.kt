/*
 * Holds a device's identifiers, model and mutable connection status.
 */
package com.base.module_common.mqtt.bean

data class MqttDeviceInfoDto(
    val bleSn: String?,
    val wifiSn: String?,
    val model: String,
    var connectStatus: Int,
    val serial: String? = null
)
