/*
 * Serializable request that carries answer text, model and sn; id defaults to null when omitted.
 */
package com.valvodex.model.control.ai.tuning.request

import java.io.Serializable

data class AiTuningRecordParamData(
    val answerData: String,
    val model: String,
    val sn: String,
    val id: Long? = null) : Serializable
