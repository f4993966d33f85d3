package com.zenlanex.smart.gzlminiapp.script.api

/**
 * 执行脚本选项
 */

data class EvalScriptOptions @JvmOverloads constructor(
    val script: String = "",
    val scriptURL: String? = null,
    val params: Map<String, Any?>? = null,
    val timeoutMs: Long? = null
)
