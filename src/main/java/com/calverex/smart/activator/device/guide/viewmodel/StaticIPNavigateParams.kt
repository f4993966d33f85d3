package com.calverex.smart.activator.device.guide.viewmodel

import com.calverex.smart.activator.core.kit.bean.StaticIPConfig

/** What the search page is opened with after a static-IP input: the Wi-Fi, the pairing token and the IP settings. */
data class StaticIPNavigateParams(
    val ssid: String,
    val password: String,
    val token: String,
    val staticIPConfig: StaticIPConfig
)

/** What the hotspot pairing page is opened with after a static-IP input; it also carries the security config. */
data class StaticIPAPNavigateParams(
    val ssid: String,
    val password: String,
    val token: String,
    val securityConfig: String,
    val staticIPConfig: StaticIPConfig
)
