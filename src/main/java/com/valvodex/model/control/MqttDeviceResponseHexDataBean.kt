/*
 * Mutable holder for device response data given as a hex string.
 */
package com.valvodex.model.control

data class MqttDeviceResponseHexDataBean(
    var hexData: String
)
