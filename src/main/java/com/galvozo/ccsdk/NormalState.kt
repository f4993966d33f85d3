package com.galvozo.ccsdk

/**
 * Wraps a DeviceStatus so it can be passed as an Identifiable.
 */
internal data class NormalState(
        val state: DeviceStatus
) : Identifiable
