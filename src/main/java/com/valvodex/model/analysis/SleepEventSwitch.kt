/*
 * Pairs a Long ts and a type String with an EventSwitch payload, which may be null.
 */
package com.valvodex.model.analysis

data class SleepEventSwitch(val ts:Long, val type:String, val payloadObj:EventSwitch?)
