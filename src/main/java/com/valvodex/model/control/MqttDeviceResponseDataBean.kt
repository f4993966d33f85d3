/*
 * Mutable holder for one raw byte array of device response data.
 */
package com.valvodex.model.control

data class MqttDeviceResponseDataBean(
    var byteArray: ByteArray
)
