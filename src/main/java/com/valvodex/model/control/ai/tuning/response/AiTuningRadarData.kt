/*
 * Serializable response with an eqId, a list of integer radarItems and a spatial flag.
 */
package com.valvodex.model.control.ai.tuning.response

import java.io.Serializable

data class AiTuningRadarData(val eqId: Int, val radarItems: List<Int>, val spatial: Boolean) : Serializable
