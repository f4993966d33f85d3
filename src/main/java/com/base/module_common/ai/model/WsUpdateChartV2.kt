/*
 * Flat chart update with tone and bass preferences, a nullable EQ list, and bass boost defaulting
 * to 0.
 */
package com.base.module_common.ai.model

data class WsUpdateChartV2(
    val id: String,
    val event_type: String,
    val tone_preference: Int,
    val bass_preference: Int,
    val model_include_eq: List<Int>?,
    val bass_boost_level: Int? = 0
)
