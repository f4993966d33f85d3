/*
 * Same ts and type envelope as AdEvent, but carrying an AiAnalyseMessage payload.
 */
package com.valvodex.model.analysis

data class AiAnalyseEvent(
    val ts:Long,
    val type:String,
    val payloadObj: AiAnalyseMessage
)
