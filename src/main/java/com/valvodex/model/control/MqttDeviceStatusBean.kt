/*
 * Mutable holder for a status code, which is -1 unless another value is passed.
 */
package com.valvodex.model.control

data class MqttDeviceStatusBean(
    var statusCode: Int = -1
)
