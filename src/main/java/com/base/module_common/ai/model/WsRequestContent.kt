/*
 * Holds one message's role, content and content type, nested in WsRequestData.
 */
package com.base.module_common.ai.model

data class WsRequestContent(
    val role: String,
    val content: String,
    val content_type: String,
)
