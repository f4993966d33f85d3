package com.zenlanex.smart.gzlminiapp.core.bean

/**
 * The product of a device panel, the config sections asked for, and the times its config and
 * panel power were last changed.
 */
class PanelParamBean {
    var productId: String? = null
    var options: String? = null
    var productConfigTimestamp: Long = 0L
    var productPanelPowerTimestamp: Long = 0L
}
