/*
 * Exposes a cold Flow that reports whether any network with internet capability is available,
 * built from ConnectivityManager callbacks. Collecting the flow reads appContext, so appContext
 * must be set first. Each collector registers its own callback and unregisters it when collection
 * ends. Repeated equal values are dropped before they reach the collector.
 */
package com.valvodex.carrecordsdk.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

object NetworkMonitor {

    /**
     * Must be assigned before isNetworkAvailable is collected, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    val isNetworkAvailable: Flow<Boolean> = callbackFlow {
        // Waits half a second after collection starts, before appContext is read; nothing is
        // emitted during that wait.
        delay(500)

        val cm = ContextCompat.getSystemService(appContext, ConnectivityManager::class.java)
        // Without a ConnectivityManager the flow emits false once and then completes.
        if (cm == null) {
            trySend(false)
            close()
            return@callbackFlow
        }

        val callback = object : ConnectivityManager.NetworkCallback() {
            // Tracks every available network so that losing one of several still reports true; for
            // example, with networks A and B up, losing A leaves one entry, and the repeated true
            // is dropped by distinctUntilChanged.
            private val availableNetworks = mutableSetOf<Network>()

            override fun onAvailable(network: Network) {
                availableNetworks.add(network)
                trySend(true)
            }

            override fun onLost(network: Network) {
                availableNetworks.remove(network)
                trySend(availableNetworks.isNotEmpty())
            }
        }

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // Nothing is emitted until a matching network is reported, so the flow stays silent while
        // none exists.
        cm.registerNetworkCallback(request, callback)

        // Keeps the flow open until the collector cancels, then unregisters the callback; flowOn
        // moves this work to the IO dispatcher.
        awaitClose { cm.unregisterNetworkCallback(callback) }
    }.flowOn(Dispatchers.IO).distinctUntilChanged()
}
