package com.calverex.smart.activator.input.wifi

import android.content.Context
import android.net.wifi.WifiManager
import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.input.wifi.presenter.AbsWifiListDataOperator.WifiListItemBean
import com.calverex.smart.activator.ui.kit.utils.WifiItemTransformUtils
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean
import com.calverex.smart.sdk.bean.WiFiScanResult

// Rows of the Wi-Fi list page, made from the three kinds of network lists it is given: the
// networks a device reported, the phone's own scan, and a Matter device's scan. Entries without
// an SSID are dropped; the first and last rows are flagged for their rounded corners.

private const val SIGNAL_LEVELS = 5

private fun MutableList<WifiListItemBean>.flagEnds(): MutableList<WifiListItemBean> = also {
    firstOrNull()?.isFirst = true
    lastOrNull()?.isBottom = true
}

/** A device's reported networks: a security type of 0 needs no password. */
fun List<ThingActiveWifiInfoBean>?.transformWifiInfoBean(): MutableList<WifiListItemBean> =
    orEmpty().filter { !it.ssid.isNullOrEmpty() }.map {
        WifiListItemBean(
            ssid = it.ssid!!,
            needWifiPwd = it.sec != 0,
            wifiType = it.type,
            signalStrengthLevel = WifiManager.calculateSignalLevel(it.rssi, SIGNAL_LEVELS),
        )
    }.toMutableList().flagEnds()

/** The phone's scan, in the order of the Wi-Fi pop list: connected, saved, then stronger first. */
fun transformWifiScanBean(context: Context, list: List<WifiScanBean?>?): MutableList<WifiListItemBean> =
    WifiItemTransformUtils.transformWifiScanBean(context, list?.filterNotNull()).map {
        WifiListItemBean(
            ssid = it.ssid,
            needWifiPwd = it.needWifiPwd,
            wifiType = it.wifiType,
            signalStrengthLevel = it.signalStrengthLevel,
        )
    }.toMutableList().flagEnds()

/** A Matter device's scan, stronger first: a security of 0 needs no password, an unknown one does. */
fun List<WiFiScanResult>?.transformWiFiScanResult(): MutableList<WifiListItemBean> =
    orEmpty().filter { !it.ssid.isNullOrEmpty() }
        .sortedByDescending { it.rssi }
        .map {
            WifiListItemBean(
                ssid = it.ssid!!,
                needWifiPwd = it.security != 0,
                signalStrengthLevel = WifiManager.calculateSignalLevel(it.rssi, SIGNAL_LEVELS),
            )
        }.toMutableList().flagEnds()
