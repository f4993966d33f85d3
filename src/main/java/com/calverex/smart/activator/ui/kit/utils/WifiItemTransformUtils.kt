package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.activator.ui.kit.bean.PopListBuildResult
import com.calverex.smart.activator.ui.kit.bean.PopListItem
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

    /**
     * The Wi-Fi pop list: the 2.4 GHz networks with an "expand 5G" entry when 5 GHz ones exist
     * (and the entry is wanted), or the 5 GHz networks alone; then the system settings entry.
     */
    @JvmStatic
    fun buildPopListResult(
        items: List<WifiItem>,
        show5GOnly: Boolean,
        showExpand5GEntry: Boolean,
        showSystemSetting: Boolean,
    ): PopListBuildResult<WifiItem> {
        val (wifi5G, wifi24G) = items.partition { it.wifiType == 2 }
        val shown = if (show5GOnly) wifi5G else wifi24G
        val idToData = linkedMapOf<String, WifiItem>()
        val rows = shown.map { item ->
            val id = "wifi:" + item.ssid
            idToData[id] = item
            PopListItem(
                id = id,
                type = PopListItem.TYPE_PRIMARY_SECONDARY,
                title = item.ssid,
                secondary = if (item.wifiType == 2) getString(R.string.activator_wifi_5g) else null,
                showTip = item.needWifiPwd,
            )
        }.toMutableList()
        if (!show5GOnly && showExpand5GEntry && wifi5G.isNotEmpty()) {
            rows += PopListItem("expand_5g", PopListItem.TYPE_TITLE_ARROW, getString(R.string.activator_wifi_show_5g))
        }
        if (showSystemSetting) {
            rows += PopListItem("system_setting", PopListItem.TYPE_TITLE_ARROW, getString(R.string.activator_wifi_system_setting))
        }
        return PopListBuildResult(rows, idToData)
    }
}
