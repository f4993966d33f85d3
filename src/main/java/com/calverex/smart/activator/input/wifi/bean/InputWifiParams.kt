package com.calverex.smart.activator.input.wifi.bean

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.sdk.bean.ConnectResult
import com.calverex.smart.sdk.bean.WiFiScanResult
import java.io.Serializable

/**
 * What a caller hands the Wi-Fi input page when it opens it (the "wifiInfoParam" extra):
 * which flow it serves and the lists it already has.
 */
data class InputWifiParams(
    var applyFullScreenStyle: Boolean = false,
    var isMatter: Boolean = false,
    var showSkip: Boolean = false,
    var isPlugPlay: Boolean = false,
    var isPauseState: Boolean = false,
    var isGoSettingConnectWifi: Boolean = false,
    var support5G: Boolean = false,
    var devId: String? = null,
    var retryWifiSSid: String? = null,
    var matterWifiList: List<WiFiScanResult> = emptyList(),
    var connectResult: ConnectResult? = null,
    var wifiInfoList: List<ThingActiveWifiInfoBean>? = null,
    var openManualPage: Boolean = false,
    var configModeEnum: ConfigModeEnum? = null,
    var forceSelect: Boolean = false,
    var isPlugPlayActiveQuery: Boolean = false,
    /** A plug-and-play device that rejoins the Wi-Fi it had. */
    var recoverSameWifi: Boolean = false,
    /** The plug-and-play device already paired by itself. */
    var plugPlayActivated: Boolean = false,
) : Serializable
