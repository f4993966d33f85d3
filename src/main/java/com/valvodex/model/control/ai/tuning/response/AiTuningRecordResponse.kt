/*
 * Serializable response that pairs an integer count with a Long id.
 */
package com.valvodex.model.control.ai.tuning.response

import java.io.Serializable

data class AiTuningRecordResponse(val count: Int, val id: Long) : Serializable
