/*
 * Envelope of ts, type and an AiPayLoad carrying total, timeType and function.
 */
package com.valvodex.model.analysis

data class AiEvent(
    val ts:Long,
    val type:String,
    val payloadObj: AiPayLoad
)
