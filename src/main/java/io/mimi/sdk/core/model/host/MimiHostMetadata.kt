/*
 * Wraps the host's Bluetooth metadata in one host-level value object.
 */
package io.mimi.sdk.core.model.host

data class MimiHostMetadata(
    val bluetooth: MimiBluetoothMetadata
)
