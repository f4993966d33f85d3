/*
 * Pairs ts and type with a GestureSettingPayLoad that carries function and ear.
 */
package com.valvodex.model.analysis

data class GestureSettingEvent(
    val ts: Long,
    val type: String,
    val payloadObj: GestureSettingPayLoad
)
