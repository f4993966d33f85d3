/*
 * Serializable value holding one tuning answer: keyword and recommendation text, equalizer choice,
 * spatial and bass boost settings, radar scores and an error string.
 */
package com.valvodex.model.control.ai.tuning.response

import java.io.Serializable

/**
 * Every property has a default, so a no-argument instance is valid; only bass_boost_level is
 * non-null, starting at 0.
 */
data class AnswerContent(
    val keywords_name: String? = "",
    val keywords: List<String>? = null,
    val listening_change_name: String? = "",
    val listening_change: String? = "",
    val recommendation_name: String? = "",
    val recommendation_desc: String? = "",
    val type: String? = "",
    val eq_name: String? = "",
    val eq_id: String? = "",
    val is_spatial: Boolean? = false,
    val bass_boost: Boolean? = false,
    val radar_items: List<RadarData>? = null,
    val remind_desc:String?= "",
    val error: String? = "",
    val bass_boost_level: Int =0
) : Serializable
