package com.calverex.smart.activator.input.wifi.inter

/** Asked by the Wi-Fi list page for a fresh list of the networks the device sees. */
interface InputWifiRefreshRequest {
    fun request(type: String, callback: WifiRequestCallback)
}
