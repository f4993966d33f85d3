package com.base.module_common.ws.model

// WebSocket 消息模型
data class TranscriptMessage(
    val conversationId: String? = null,
    val runId: String? = null,
    val executionSeq: Int = 0,
    val messageId: String? = null,
    val event: String? = null,
    val agent: String? = null,
    val indexInfo: String? = null,
    val contentType: String? = null,
    val content: String? = null,
    val action: String? = null
)
