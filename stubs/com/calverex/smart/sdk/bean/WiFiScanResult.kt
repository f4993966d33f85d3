// Stand-in for the device SDK's bean of one Wi-Fi network a device scanned: security, names, channel, band and signal.
package com.calverex.smart.sdk.bean

data class WiFiScanResult(
    var security: Int? = null,
    var ssid: String? = null,
    var bssid: String? = null,
    var channel: Int = 0,
    var band: Int = 0,
    var rssi: Int = 0
) : java.io.Serializable
