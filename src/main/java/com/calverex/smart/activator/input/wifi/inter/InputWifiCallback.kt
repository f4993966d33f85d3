package com.calverex.smart.activator.input.wifi.inter

/** Told what the Wi-Fi input page ended with. */
interface InputWifiCallback {
    fun wifiInfo(ssid: String?, password: String?, clickType: InputWifiClickTypeEnum)
}
