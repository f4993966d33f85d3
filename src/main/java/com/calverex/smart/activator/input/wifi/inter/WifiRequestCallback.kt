package com.calverex.smart.activator.input.wifi.inter

import com.calverex.smart.sdk.bean.WiFiScanResult

/** Answers an InputWifiRefreshRequest with the networks found, or null. */
interface WifiRequestCallback {
    fun onRequestCallback(wifiList: List<WiFiScanResult>?)
}
