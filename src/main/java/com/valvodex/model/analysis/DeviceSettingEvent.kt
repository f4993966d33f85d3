/*
 * Pairs ts and type with a DeviceSettingPayLoad that carries code and function.
 */
package com.valvodex.model.analysis

data class DeviceSettingEvent(
    val ts: Long,
    val type: String,
    val payloadObj: DeviceSettingPayLoad
)
