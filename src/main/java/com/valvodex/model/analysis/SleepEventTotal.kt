/*
 * Same shape as SleepEventSwitch, except that its nullable payload is an EventTotal.
 */
package com.valvodex.model.analysis

data class SleepEventTotal(val ts:Long, val type:String, val payloadObj: EventTotal?)
