/*
 * Maps the active network's transports to the container's network type names. No context or
 * connectivity service gives unknown, and no active network gives none.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The kind of network the phone is on, as the container reports it. */
object NetworkStatusUtil {
    enum class NetworkType(val networkTypeValue: String) {
        NETWORK_NONE("none"),
        NETWORK_WIFI("wifi"),
        NETWORK_MOBILE("mobile"),
        NETWORK_ETHERNET("ethernet"),
        NETWORK_UNKNOWN("unknown")
    }

    @JvmStatic
    fun getNetworkType(context: Context?): NetworkType {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetworkType.NETWORK_UNKNOWN
        val caps = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) } ?: return NetworkType.NETWORK_NONE
        // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports reports
        // wifi; any other transport alone gives unknown.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.NETWORK_WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.NETWORK_MOBILE
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.NETWORK_ETHERNET
            else -> NetworkType.NETWORK_UNKNOWN
        }
    }
}
