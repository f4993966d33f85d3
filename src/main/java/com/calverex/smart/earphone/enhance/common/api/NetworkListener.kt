/*
 * Callbacks for when network connectivity becomes available or is lost.
 */
package com.calverex.smart.earphone.enhance.common.api

/**
 * Network status listener
 *
 */
interface NetworkListener {
    fun onNetworkAvailable()
    fun onNetworkLost()
}
