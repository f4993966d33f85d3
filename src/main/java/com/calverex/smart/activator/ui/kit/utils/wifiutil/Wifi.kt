/*
 * Tracks the connected network's SSID in one cached value and tells registered callbacks about
 * changes. init reads the SSID and registers a network-state receiver once. Each broadcast rereads
 * the SSID and then reports a lost connection with the old SSID, or a change and a success with
 * the new one. getCurrentSsid serves the cache and refills it when it is empty;
 * forceUpdateCurrentSsid overwrites the cache on each call.
 */
package com.calverex.smart.activator.ui.kit.utils.wifiutil

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.provider.Settings
import com.calverex.smart.api.MicroContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 当前 Wi-Fi 的 SSID、开关与连接状态
 */
object Wifi {
    private const val UNKNOWN_SSID = "<unknown ssid>"
    private const val PASSWORD_MIN_LENGTH = 8

    interface WifiCallback {
        fun onWifiChanged(ssid: String)
        fun onWifiConnectSuccess(ssid: String)
        fun onWifiConnectFail(ssid: String)
    }

    /**
     * A copy-on-write list, so callbacks may add or remove themselves while a broadcast is being
     * dispatched.
     */
    private val callbacks = CopyOnWriteArrayList<WifiCallback>()

    @Volatile
    private var ssid: String = ""
    private var registered = false

    @get:JvmName("currentSsidValue")
    val currentSsid: String
        get() = getCurrentSsid()

    @get:JvmName("passwordMinLengthValue")
    val passwordMinLength: Int
        get() = getPasswordMinLength()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Read before forceUpdateCurrentSsid overwrites the cache. Example: going from "Home"
            // to no network calls onWifiConnectFail("Home"). Going from "Home" to "Office" calls
            // onWifiChanged and then onWifiConnectSuccess with "Office". A repeated broadcast for
            // "Office" calls only onWifiConnectSuccess.
            val old = ssid
            val now = forceUpdateCurrentSsid()
            if (now.isEmpty()) {
                callbacks.forEach { it.onWifiConnectFail(old) }
            } else {
                if (now != old) callbacks.forEach { it.onWifiChanged(now) }
                callbacks.forEach { it.onWifiConnectSuccess(now) }
            }
        }
    }

    private fun wifiManager(): WifiManager =
        MicroContext.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    @JvmStatic
    fun init() {
        if (registered) return
        ssid = forceUpdateCurrentSsid()
        MicroContext.getApplication().registerReceiver(
            receiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        )
        registered = true
    }

    @JvmStatic
    fun addWifiCallback(callback: WifiCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    @JvmStatic
    fun removeWifiCallback(callback: WifiCallback) {
        callbacks.remove(callback)
    }

    @JvmStatic
    fun getCurrentSsid(): String {
        // An empty cache means either not yet read or not connected, so each call while
        // disconnected reads the system again.
        if (ssid.isEmpty()) ssid = forceUpdateCurrentSsid()
        return ssid
    }

    /**
     * Reads the SSID from the system afresh; an empty string when none is connected or it can't be read.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun forceUpdateCurrentSsid(): String {
        val raw = try {
            wifiManager().connectionInfo?.ssid
        } catch (e: SecurityException) {
            null
        }
        var s = raw ?: ""
        if (s == UNKNOWN_SSID) s = ""
        // The system wraps a readable SSID in double quotes; stripping them makes it comparable
        // with the unquoted SSID of scan results.
        if (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) s = s.substring(1, s.length - 1)
        ssid = s
        return s
    }

    @JvmStatic
    fun getPasswordMinLength(): Int = PASSWORD_MIN_LENGTH

    @JvmStatic
    fun isEnabled(): Boolean = wifiManager().isWifiEnabled

    /**
     * Whether the connected network is secured, from the scan entry of its SSID.
     */
    @JvmStatic
    fun needPassword(): Boolean {
        val current = getCurrentSsid()
        val results = try {
            wifiManager().scanResults
        } catch (e: SecurityException) {
            null
        }
        // When no scan entry is found for the SSID, or the scan results can't be read, the network
        // is taken to be secured.
        val result = results?.firstOrNull { it.SSID == current } ?: return true
        val caps = result.capabilities ?: return true
        return caps.contains("WEP") || caps.contains("PSK") || caps.contains("EAP") || caps.contains("SAE")
    }

    @JvmStatic
    fun openWifiSetting() {
        // The new-task flag is needed because the activity is started from the application
        // context.
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MicroContext.getApplication().startActivity(intent)
    }
}
