package com.valvodex.carrecordsdk.bean.event

/**
 * Pairs a device's model and sn with whether it is online.
 */
data class DeviceOnlineStateEvent(val model: String, val sn: String, val isOnline: Boolean)
