/*
 * Tracks connectivity and Wi-Fi state through process-wide state in the companion object, plus a
 * per-instance receiver that reports a disconnect. initialize first reads the current capabilities
 * into the shared hasNetwork flag. It then registers a callback for internet-capable networks and
 * a Wi-Fi state receiver, and both push events to listener sets that callers manage with the add
 * and remove methods. clear unregisters both, resets the flag and empties the sets. Separately,
 * each instance registers a connectivity receiver on start, and on a disconnect it calls its
 * listener and unregisters itself through end.
 */
package com.calverex.smart.earphone.enhance.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import androidx.annotation.RequiresPermission
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.api.NetworkListener
import com.calverex.smart.earphone.enhance.common.api.WifiListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

class NetworkMonitor(
    private val legacyListener: NetworkDisconnectListener? = null,
) {
    companion object {
        private const val TAG = "AIBUDS_COMMON_NetworkMonitor"

        /**
         * Written by the network callback, checkNetworkStatus, clear and NetworkChangeReceiver,
         * and read by isNetworkAvailable.
         */
        internal val hasNetwork = AtomicBoolean(false)

        /**
         * Copy-on-write sets let callbacks iterate while listeners are added or removed. Adding a
         * listener that is already present returns false, so it is not notified twice.
         */
        internal val wifiListeners = CopyOnWriteArraySet<WifiListener>()
        internal val networkListeners = CopyOnWriteArraySet<NetworkListener>()

        private var networkCallback: ConnectivityManager.NetworkCallback? = null

        private var networkReceiver: BroadcastReceiver? = null

        private var wifiReceiver: BroadcastReceiver? = null

        @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        private fun registerNetworkCallback() {
            // If either handle is already set, registration has run, so repeated initialize calls
            // register nothing new.
            if (networkCallback != null || networkReceiver != null) return

            val context = MicroContext.getApplication()
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            networkCallback = object : ConnectivityManager.NetworkCallback() {
                // Holds every network that currently meets the request, so losing one of two, such
                // as Wi-Fi while mobile data is up, leaves the flag true.
                private val availableNetworks = CopyOnWriteArraySet<Network>()

                override fun onAvailable(network: Network) {
                    availableNetworks.add(network)
                    hasNetwork.set(true)
                    networkListeners.forEach { it.onNetworkAvailable() }
                }

                // The flag turns false only when no matching network remains available.
                override fun onLost(network: Network) {
                    availableNetworks.remove(network)
                    if (availableNetworks.isNotEmpty()) return
                    hasNetwork.set(false)
                    networkListeners.forEach { it.onNetworkLost() }
                }
            }

            // Any exception from building or registering the request is swallowed, and a null
            // ConnectivityManager skips registration.
            runCatching {
                if (connectivityManager != null) {
                    val request = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build()
                    connectivityManager.registerNetworkCallback(request, networkCallback!!)
                }
            }
        }

        private fun registerWifiReceiver() {
            if (wifiReceiver != null) return

            wifiReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // A missing extra yields -1, which lands in the ignored branch together with
                    // the enabling and disabling states.
                    val state =
                        intent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)
                    when (state) {
                        WifiManager.WIFI_STATE_ENABLED -> {
                            wifiListeners.forEach { it.onWifiEnabled() }
                        }
                        WifiManager.WIFI_STATE_DISABLED -> {
                            wifiListeners.forEach { it.onWifiDisabled() }
                        }
                        else -> {}
                    }
                }
            }

            runCatching {
                MicroContext.getApplication().registerReceiver(
                    wifiReceiver,
                    IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
                )
            }
        }

        /**
         * The status check runs first so hasNetwork is already set before any callback arrives.
         */
        @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        fun initialize() {
            // 检查初始网络状态
            checkNetworkStatus()

            // 注册网络变化监听
            registerNetworkCallback()

            // 注册 WiFi 状态监听
            registerWifiReceiver()
        }

        /**
         * Returns true only when the active network reports internet capability. A null manager,
         * no active network or a thrown exception all give false. The result overwrites hasNetwork
         * without notifying listeners.
         */
        @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        fun checkNetworkStatus(): Boolean {
            val context = MicroContext.getApplication()
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            val isConnected = runCatching {
                val capabilities = connectivityManager?.let { cm ->
                    cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }
                }
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            }.getOrDefault(false)

            hasNetwork.set(isConnected)

            return isConnected
        }

        /**
         * Returns the cached flag without querying the system, so it is only as fresh as the last
         * callback, broadcast or status check.
         */
        fun isNetworkAvailable(): Boolean = hasNetwork.get()

        fun addNetworkListener(listener: NetworkListener): Boolean {
            return networkListeners.add(listener)
        }

        fun removeNetworkListener(listener: NetworkListener): Boolean {
            return networkListeners.remove(listener)
        }

        fun addWifiListener(listener: WifiListener): Boolean {
            return wifiListeners.add(listener)
        }

        fun removeWifiListener(listener: WifiListener): Boolean {
            return wifiListeners.remove(listener)
        }

        /**
         * Each handle is set to null even if unregistering throws, so a later initialize can
         * register again.
         */
        private fun unregisterNetworkCallback() {
            networkCallback?.let { callback ->
                runCatching {
                    val context = MicroContext.getApplication()
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    connectivityManager.unregisterNetworkCallback(callback)
                }
                networkCallback = null
            }

            networkReceiver?.let { receiver ->
                runCatching {
                    val context = MicroContext.getApplication()
                    context.unregisterReceiver(receiver)
                }
                networkReceiver = null
            }
        }

        private fun unregisterWifiReceiver() {
            wifiReceiver?.let { receiver ->
                runCatching {
                    val context = MicroContext.getApplication()
                    context.unregisterReceiver(receiver)
                }
                wifiReceiver = null
            }
        }

        /**
         * Listeners are dropped too, so callers must add them again after a new initialize.
         */
        fun clear() {
            unregisterNetworkCallback()
            unregisterWifiReceiver()
            hasNetwork.set(false)
            networkListeners.clear()
            wifiListeners.clear()
        }
    }

    // 是否已经取消注册
    private val hasUnregister = AtomicBoolean(true)

    // 传统网络监听广播接收器（兼容旧 API）
    private val legacyReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val cm = ctx?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                @Suppress("DEPRECATION")
                val info = cm?.activeNetworkInfo
                // A null NetworkInfo or an unconnected one counts as a disconnect. end then stops
                // further broadcasts for this instance.
                if (info == null || !info.isConnected) {
                    legacyListener?.onDisconnect()
                    end()
                }
            }
        }
    }

    /** Start monitoring network changes. */
    fun start() {
        // The flag starts true, so a fresh instance can start. compareAndSet makes repeated start
        // calls register only once.
        if (hasUnregister.compareAndSet(true, false)) {
            runCatching {
                MicroContext.getApplication()
                    .registerReceiver(legacyReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }
    }

    /** Stop monitoring and unregister. */
    fun end() {
        // Only a started instance unregisters. A second end, for example from onReceive after a
        // manual end, does nothing.
        if (hasUnregister.compareAndSet(false, true)) {
            runCatching {
                MicroContext.getApplication().unregisterReceiver(legacyReceiver)
            }
        }
    }
}
