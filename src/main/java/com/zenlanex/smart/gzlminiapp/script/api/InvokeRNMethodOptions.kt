package com.zenlanex.smart.gzlminiapp.script.api

/**
 * RN调用
 */

data class InvokeRNMethodOptions @JvmOverloads constructor(
    val nativeName: String,
    val methodName: String,
    val arguments: List<Any?> = emptyList(),
    val timeoutMs: Long? = null
)
