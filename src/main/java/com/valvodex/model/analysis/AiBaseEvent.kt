/*
 * Envelope of ts, type and AiBasePayLoad, whose function field is an Int.
 */
package com.valvodex.model.analysis

data class AiBaseEvent(
    val ts:Long,
    val type:String,
    val payloadObj: AiBasePayLoad
)
