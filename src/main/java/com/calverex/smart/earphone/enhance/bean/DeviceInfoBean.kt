package com.calverex.smart.earphone.enhance.bean

/**
 * The two earbuds of a device after its mode switch: the left and right earbud's Bluetooth uuid,
 * and the device they belong to.
 */
data class DeviceInfoBean(
    val leftUUID: String,
    val rightUUID: String,
    val deviceId: String,
)
