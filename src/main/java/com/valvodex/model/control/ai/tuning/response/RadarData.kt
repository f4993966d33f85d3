/*
 * One named score in an AnswerContent radar_items list; both fields are nullable.
 */
package com.valvodex.model.control.ai.tuning.response

import java.io.Serializable

data class RadarData(
    val name: String? = "",
    val value: Float? = 0.0f
):Serializable
