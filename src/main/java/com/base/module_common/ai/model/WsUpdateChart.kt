/*
 * Carries one UpdateChart payload, tagged with an id and event type.
 */
package com.base.module_common.ai.model

data class WsUpdateChart(
    val id: String,
    val event_type: String,
    val data: UpdateChart
)
