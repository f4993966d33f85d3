package com.zenlanex.smart.gzlminiapp.core.api.callback

/**
 * The answer of a container API to the mini app: 0 on success, otherwise an error code and its
 * message.
 */
class PluginResult @JvmOverloads constructor(
    var errorCode: Int = 0,
    var errorMsg: String? = null
)
