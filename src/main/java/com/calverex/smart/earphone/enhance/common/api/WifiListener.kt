package com.calverex.smart.earphone.enhance.common.api

/**
 * WiFi switch status listener
 *
 */
interface WifiListener {

    /**
     * Tracks the WiFi switch; network availability comes through NetworkListener.
     */
    fun onWifiEnabled()

    fun onWifiDisabled()

}
