/*
 * Wraps one WsRequestContent with an event type and id for a request.
 */
package com.base.module_common.ai.model

data class WsRequestData(
    val event_type: String,
    val data: WsRequestContent,
    val id: String,
)
