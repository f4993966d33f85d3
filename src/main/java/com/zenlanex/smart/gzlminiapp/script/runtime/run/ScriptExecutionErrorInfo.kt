package com.zenlanex.smart.gzlminiapp.script.runtime.run

/**
 * 脚本执行错误信息
 */
data class ScriptExecutionErrorInfo(
    val type: ScriptExecutionError,
    val detail: String? = null,
    val throwable: Throwable? = null
)
