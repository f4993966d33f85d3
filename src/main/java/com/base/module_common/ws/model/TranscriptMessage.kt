package com.base.module_common.ws.model

// WebSocket 消息模型
data class TranscriptMessage(
    val conversationId: String?,
    val runId: String?,
    val executionSeq: Int,
    val messageId: String?,
    val event: String?,
    val agent: String?,
    val indexInfo: String?,
    val contentType: String?,
    val content: String?,
    val action: String?
)
