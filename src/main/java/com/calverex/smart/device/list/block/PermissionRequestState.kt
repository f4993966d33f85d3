/*
 * Immutable holder of three flags, location, ble and nearby, each defaulting to false.
 */
package com.calverex.smart.device.list.block

data class PermissionRequestState(
    val location: Boolean = false,
    val ble: Boolean = false,
    val nearby: Boolean = false
)
