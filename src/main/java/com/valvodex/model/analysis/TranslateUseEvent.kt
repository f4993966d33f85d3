/*
 * Has exactly the field types of SleepEventTotal, so it too carries a nullable EventTotal payload.
 */
package com.valvodex.model.analysis

data class TranslateUseEvent(val ts:Long, val type:String, val payloadObj: EventTotal?)
