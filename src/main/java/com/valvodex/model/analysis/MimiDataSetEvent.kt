/*
 * Pairs a Long ts and a type String with a MimiDataPayLoad payload that cannot be null.
 */
package com.valvodex.model.analysis

data class MimiDataSetEvent(val ts:Long, val type:String, val payloadObj:MimiDataPayLoad)
