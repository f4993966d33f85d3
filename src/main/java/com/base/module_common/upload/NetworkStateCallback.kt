/*
 * Tracks whether Wi-Fi or mobile data is connected and exposes each as a StateFlow and a snapshot
 * property. register must run first: it fetches the ConnectivityManager, seeds both flows and
 * installs a callback for internet-capable networks, and unregister removes it. Each callback
 * event re-polls NetworkUtil instead of reading the Network or capabilities it receives.
 */
package com.base.module_common.upload

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.annotation.RequiresPermission
import com.base.baseus.utils.NetworkUtil
import com.orhanobut.logger.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class NetworkStateCallback(
    private val context: Context
) {

    companion object {
        private const val TAG = "NetworkStateCallback"
    }

    private val _isWifi = MutableStateFlow(false)
    val isWifi: StateFlow<Boolean> = _isWifi

    private val _isMobile = MutableStateFlow(false)
    val isMobile: StateFlow<Boolean> = _isMobile

    val isWifiNetwork: Boolean get() = _isWifi.value

    val isMobileNetwork: Boolean get() = _isMobile.value

    /**
     * True when either transport is up. Before register runs, both flows are false, so this
     * reports no network.
     */
    val isNetworkAvailable: Boolean
        get() = _isWifi.value || _isMobile.value

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun register() {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Seeded here so the flows are correct as soon as register returns, not only after the
        // first event.
        updateNetworkState()
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Logger.d("$TAG onAvailable")
                updateNetworkState()
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                Logger.d("$TAG onCapabilitiesChanged")
                updateNetworkState()
            }

            override fun onLost(network: Network) {
                Logger.d("$TAG onLost")
                updateNetworkState()
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // A registration failure is only logged; the flows then keep their seeded values and do
        // not update.
        try {
            connectivityManager?.registerNetworkCallback(request, networkCallback!!)
        } catch (e: Exception) {
            Logger.d("$TAG registerNetworkCallback error: ${e.message}")
        }
    }

    fun unregister() {
        try {
            networkCallback?.let { callback ->
                connectivityManager?.unregisterNetworkCallback(callback)
            }
        } catch (e: Exception) {
            Logger.d("$TAG unregisterNetworkCallback error: ${e.message}")
        }
        // Cleared even when unregistering failed, so a second unregister call does nothing.
        networkCallback = null
    }

    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private fun updateNetworkState() {
        val wifi = NetworkUtil.isWifiConnected(context)
        val mobile = NetworkUtil.isMobileConnected(context)
        // StateFlow ignores assignments equal to the current value, so collectors see only real
        // changes, not every callback.
        _isWifi.value = wifi
        _isMobile.value = mobile
        Logger.d("$TAG updateNetworkState: wifi=$wifi, mobile=$mobile")
    }
}
