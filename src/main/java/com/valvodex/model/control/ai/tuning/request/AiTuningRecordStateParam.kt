/*
 * Serializable request that holds model, sn and an integer state, compared by value.
 */
package com.valvodex.model.control.ai.tuning.request

import java.io.Serializable

data class AiTuningRecordStateParam(val model: String, val sn: String, val state: Int) : Serializable
