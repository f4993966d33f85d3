package com.calverex.smart.ai.audio.manager

/**
 * Device uuid pair together with the master device id it belongs to.
 */
data class DeviceUuids(

    val masterDevId: String,
    val pair: Pair<String, String>
)
