/*
 * Carries one UpdateSpeech payload, tagged with an id and event type.
 */
package com.base.module_common.ai.model

data class WsUpdateSpeech(
    val id: String,
    val event_type: String,
    val data: UpdateSpeech
)
