/*
 * Immutable message holding a required id and event type, both non-null strings.
 */
package com.base.module_common.ai.model

data class WsAudioCancel(
    val id: String,
    val event_type: String,
)
