package io.mimi.sdk.core.model.tests

import androidx.annotation.Keep
import io.mimi.sdk.core.model.headphones.MimiHeadphoneMetadata
import io.mimi.sdk.core.model.host.MimiBluetoothMetadata

/**
 * Metadata of a PTT test configuration: the headphone it was made for and the host's Bluetooth
 * absolute-volume support.
 */
@Keep
data class MimiPttMetadata(
    val headphone: MimiHeadphoneMetadata,
    val bluetooth: MimiBluetoothMetadata,
)
