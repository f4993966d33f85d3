// Stand-in for the device SDK activator core's helper on found devices' MAC addresses.
@file:JvmName("ActivatorDeviceExt")

package com.calverex.smart.activator.core.kit.utils

/** A MAC address as found devices name themselves: lower case, no colons. */
fun String?.lowAndRemoveColon(): String? = this?.lowercase()?.replace(":", "")
