/*
 * Carries a device name, a message and optional string key-value data.
 */
package com.calverex.smart.earphone.enhance.utils

data class DeviceResponseEvent(
    val device: String,
    val message: String,
    val data: Map<String, String>? = null
)
