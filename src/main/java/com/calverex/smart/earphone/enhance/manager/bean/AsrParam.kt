package com.calverex.smart.earphone.enhance.manager.bean

/**
 * The settings of one real-time ASR task, kept by RealTimeTransferImplV2 under the task's manager
 * id while the task runs: the request it serves, how many times a failed request is retried, and
 * the wait between retries in milliseconds.
 */
data class AsrParam(
    val requestId: String,
    val retryCount: Int,
    val retryInterval: Long,
)
