/*
 * Queries Wi-Fi state through the SDK's application context. Both is5G variants return false
 * without a location permission. Otherwise they call SmartWifiScanManager.determineWifiType with
 * the argument 2, passing either the current SSID or a given one. hasConnectedWifi checks whether
 * the active network uses Wi-Fi transport, and isEnabled reads WifiManager's enabled flag.
 */
package com.calverex.smart.activator.ui.kit.utils.wifiutil

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.ui.kit.utils.DynmicConfigManager
import com.calverex.smart.activator.ui.kit.utils.PermissionUtil
import com.calverex.smart.android.common.scanhelper.SmartWifiScanManager
import com.calverex.smart.sdk.ThingSdk

object NetworkUtils {
    fun is5G(): Boolean {
        return if (PermissionUtil.checkOneLocationPermission(ThingSdk.getApplication())) {
            SmartWifiScanManager.determineWifiType(
                ThingSdk.getApplication(),
                Wifi.getCurrentSsid(),
                2
            )
        } else {
            false
        }
    }

    /**
     * The passed SSID is used only when it is non-empty and
     * DynmicConfigManager.enableWifiListDialog() returns true. In every other case the SSID from
     * Wifi.getCurrentSsid() is used.
     */
    fun is5G( ssid: String): Boolean {
        return if (PermissionUtil.checkOneLocationPermission(ThingSdk.getApplication())) {
            SmartWifiScanManager.determineWifiType(
                ThingSdk.getApplication(),
                if(ssid.isEmpty() || !DynmicConfigManager.enableWifiListDialog()) Wifi.getCurrentSsid() else ssid,
                2
            )
        } else {
            false
        }
    }


    /**
     * Returns -1 when WifiManager has no connection info. Otherwise it returns the connection's
     * frequency in MHz, as reported by WifiInfo.
     */
    private fun getWifiConnectedFrequency(): Int {
        val mWifiManager = ThingSdk.getApplication().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val mConnectedWifiInfo = mWifiManager.connectionInfo
        if (mConnectedWifiInfo == null) {
            return -1
        } else {
            val freq = mConnectedWifiInfo.frequency
            logi("getWifiConnectedFrequency : $freq")
            return freq
        }
    }

    fun hasConnectedWifi(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the method returns false before any capabilities are read.
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        // Null capabilities also give false, so only a Wi-Fi transport on the active network gives
        // true.
        return networkCapabilities != null && networkCapabilities.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI
        )
    }

    fun isEnabled(): Boolean {
        val wifiManager = ThingSdk.getApplication()
            .applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifiManager?.isWifiEnabled!!
    }
}
