/*
 * Mirrors connectivity broadcasts into NetworkMonitor's shared flag and tells network listeners
 * only when the connected state flips.
 */
package com.calverex.smart.earphone.enhance.common.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

internal class NetworkChangeReceiver : BroadcastReceiver() {
    @SuppressLint("MissingPermission")
    override fun onReceive(ctx: Context?, intent: Intent?) {
        if (intent?.action != ConnectivityManager.CONNECTIVITY_ACTION) return
        val cm =
            ctx?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        @Suppress("DEPRECATION")
        val isConnected = cm?.activeNetworkInfo?.isConnected == true
        if (isConnected) {
            // Reading the flag before setting it means two connected broadcasts in a row fire
            // onNetworkAvailable only once.
            if (!NetworkMonitor.hasNetwork.get()) {
                NetworkMonitor.hasNetwork.set(true)
                NetworkMonitor.networkListeners.forEach { it.onNetworkAvailable() }
            }
        } else {
            if (NetworkMonitor.hasNetwork.get()) {
                NetworkMonitor.hasNetwork.set(false)
                NetworkMonitor.networkListeners.forEach { it.onNetworkLost() }
            }
        }

    }
}
