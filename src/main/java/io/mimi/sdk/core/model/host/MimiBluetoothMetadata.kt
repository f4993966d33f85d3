/*
 * Holds the host's Bluetooth metadata, which is its absolute volume support status.
 */
package io.mimi.sdk.core.model.host

data class MimiBluetoothMetadata(
    val absoluteVolumeSupport: MimiAbsoluteVolumeSupportStatus,
)
