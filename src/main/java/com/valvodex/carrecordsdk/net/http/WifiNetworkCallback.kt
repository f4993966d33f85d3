package com.valvodex.carrecordsdk.net.http

import android.net.ConnectivityManager
import android.net.Network
import android.util.Log

/**
 * Binds the app's traffic to the network the request found, so requests reach the recorder over
 * its hotspot even though that Wi-Fi has no internet; the binding is dropped when it is lost.
 */
class WifiNetworkCallback(private val connManager: ConnectivityManager) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Log.e("car_record_log", "bind process to network = $network")
        connManager.bindProcessToNetwork(network)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        if (connManager.boundNetworkForProcess == network) {
            connManager.bindProcessToNetwork(null)
        }
    }
}
