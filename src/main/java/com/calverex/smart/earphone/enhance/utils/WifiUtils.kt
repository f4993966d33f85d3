package com.calverex.smart.earphone.enhance.utils

import android.content.Context
import android.net.wifi.WifiManager

/** Wi-Fi facts the note device's access-point mode needs. */
object WifiUtils {

    /**
     * The gateway of the Wi-Fi network the phone is on, as dotted IPv4 (the device itself when the
     * phone is joined to its access point); "" when there is no Wi-Fi address.
     */
    @Suppress("DEPRECATION")
    fun getGatewayIpAddress(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return ""
        val gateway = wifiManager.dhcpInfo?.gateway ?: 0
        if (gateway == 0) return ""
        // DhcpInfo keeps the address with its first octet in the lowest byte.
        return (0 until 4).joinToString(".") { ((gateway shr (it * 8)) and 0xFF).toString() }
    }
}
