package com.calverex.smart.earphone.enhance.common.util

/**
 * Told by its NetworkMonitor when the network is lost.
 */
interface NetworkDisconnectListener {
    fun onDisconnect()
}
