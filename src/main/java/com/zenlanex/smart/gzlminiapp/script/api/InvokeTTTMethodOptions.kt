package com.zenlanex.smart.gzlminiapp.script.api

/**
 * TTT调用
 */

data class InvokeTTTMethodOptions @JvmOverloads constructor(
    val kitName: String? = null,
    val methodName: String,
    val params: Map<String, Any?>? = null,
    val timeoutMs: Long? = null
)
