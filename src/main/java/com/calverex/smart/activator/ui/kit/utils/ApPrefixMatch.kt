package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import android.net.wifi.WifiManager
import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean

/**
 * The scanned networks that are device hotspots: those whose SSID starts with one of the AP
 * prefixes the app is set up with (R.array.activator_ap_hotspot_prefix), each SSID once, in scan
 * order.
 */
fun getApPrefixMatchList(context: Context, list: List<WifiScanBean>?): MutableList<ThingActiveWifiInfoBean> {
    val prefixes = context.resources.getStringArray(R.array.activator_ap_hotspot_prefix)
    return list.orEmpty()
        .filter { bean -> val ssid = bean.ssid ?: ""; prefixes.any { it.isNotEmpty() && ssid.startsWith(it) } }
        .distinctBy { it.ssid }
        .map {
            ThingActiveWifiInfoBean(
                ssid = it.ssid,
                // The scan gives a level of 0 to 4; the bean holds dBm, the lowest of that level.
                rssi = -100 + (it.signalStrengthLevel * 45 + 3) / 4,
                sec = if (it.isNeedPassword) 1 else 0,
                type = it.wifiType,
            )
        }.toMutableList()
}
