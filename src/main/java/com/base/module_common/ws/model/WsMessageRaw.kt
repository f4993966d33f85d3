package com.base.module_common.ws.model

import com.google.gson.annotations.SerializedName

// JSON解析模型
data class WsMessageRaw(
    @SerializedName("event") val event: String?,
    @SerializedName("conversationId") val conversationId: String?,
    @SerializedName("runId") val runId: String?,
    @SerializedName("executionSeq") val executionSeq: Int?,
    @SerializedName("messageId") val messageId: String?,
    @SerializedName("agent") val agent: String?,
    @SerializedName("indexInfo") val indexInfo: String?,
    @SerializedName("contentType") val contentType: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("action") val action: String?
)
