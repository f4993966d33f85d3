package com.calverex.smart.activator.input.wifi.inter

/**
 * How the Wi-Fi input page was left: with a network, skipped, closed, without finding the
 * network, or on a dual-band network.
 */
enum class InputWifiClickTypeEnum {
    CONFIRM,
    SKIP,
    CANCEL,
    NOT_FIND_WIFI,
    MIX_FREQ,
}
