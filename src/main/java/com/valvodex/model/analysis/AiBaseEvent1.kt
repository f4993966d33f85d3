/*
 * Matches AiBaseEvent, except its AiBasePayLoad1 payload keeps function as a String.
 */
package com.valvodex.model.analysis

data class AiBaseEvent1(
    val ts:Long,
    val type:String,
    val payloadObj: AiBasePayLoad1
)
