/*
 * Pairs ts and type with a DeviceConnectPayLoad that carries a code and a message.
 */
package com.valvodex.model.analysis

data class DeviceConnectEvent(
    val ts: Long,
    val type: String,
    val payloadObj: DeviceConnectPayLoad
)
