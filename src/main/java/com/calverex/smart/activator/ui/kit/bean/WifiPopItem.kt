/*
 * Mutable data class describing one Wi-Fi entry: SSID, password need, signal level, a type code
 * defaulting to 1, and list-position flags.
 */
package com.calverex.smart.activator.ui.kit.bean

sealed class WifiPopItem private constructor(val id: String) {
    data class WifiItem(
        var noFindWifi: Boolean = false,
        var isFirst: Boolean = false,
        var isBottom: Boolean = false,
        var ssid: String,
        var needWifiPwd: Boolean,
        var wifiType: Int = 1,
        var signalStrengthLevel: Int
    )
}
