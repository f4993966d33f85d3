/*
 * Immutable record pairing a Long ts and a type string with an AdPayLoad payload.
 */
package com.valvodex.model.analysis

data class AdEvent(
    val ts:Long,
    val type:String,
    val payloadObj: AdPayLoad
)
