package com.calverex.smart.activator.ui.kit.bean

/**
 * One gateway of the gateway pop list. A grayed gateway can't be chosen; showTip tells, on a
 * click, that it can't pair the device.
 */
data class GatewayPopItem(
    val name: String,
    val uuid: String,
    val productId: String? = null,
    val createResUrl: String? = null,
    val isNeedGrayOut: Boolean = false,
    val showTip: Boolean = false,
)
