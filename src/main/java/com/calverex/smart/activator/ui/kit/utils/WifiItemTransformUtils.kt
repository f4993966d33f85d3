package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import com.calverex.smart.activator.ui.kit.bean.WifiPopItem.WifiItem
import com.calverex.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean

object WifiItemTransformUtils {

    /**
     * Scan results as list rows: blank SSIDs are dropped, the connected network comes first, then
     * networks with a saved password, then the stronger signal; each SSID appears once.
     */
    @JvmStatic
    fun transformWifiScanBean(context: Context, list: List<WifiScanBean>?): List<WifiItem> {
        if (list.isNullOrEmpty()) return emptyList()
        val beans = list.filter { !it.ssid.isNullOrBlank() }
        val savedPwd = beans.associate {
            val ssid = it.ssid.trim()
            ssid to AutoScanActivatorHelper.obtainWifiPwdFromCache(ssid).isNotEmpty()
        }
        val comparator = SignalLevelComparator(
            SavedPwdComparator(SsidMatchComparator(Wifi.getCurrentSsid()), savedPwd)
        )
        return beans.sortedWith(comparator).distinctBy { it.ssid }.map {
            WifiItem(
                ssid = it.ssid,
                needWifiPwd = it.isNeedPassword,
                wifiType = it.wifiType,
                signalStrengthLevel = it.signalStrengthLevel
            )
        }
    }
}
