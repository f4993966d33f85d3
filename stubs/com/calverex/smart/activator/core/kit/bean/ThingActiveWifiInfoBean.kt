// Stand-in for the device SDK activator core's bean of one Wi-Fi network a device reports: name, signal, security, band type.
package com.calverex.smart.activator.core.kit.bean

import java.io.Serializable

data class ThingActiveWifiInfoBean @JvmOverloads constructor(
    var ssid: String? = null,
    var rssi: Int = 0,
    var sec: Int = 0,
    var type: Int = 0
) : Serializable
