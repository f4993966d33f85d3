package com.zenlanex.smart.gzlminiapp.script.api

/**
 * 脚本运行环境信息。
 */
data class ScriptRunEnv @JvmOverloads constructor(
    val runId: String,
    val timeoutMs: Long,
    val startedAt: Long,
    val miniAppId: String,
    val deviceId: String? = null,
    val groupId: String? = null,
    val extras: Map<String, Any?> = emptyMap(),
)
