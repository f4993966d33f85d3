package io.mimi.sdk.core.model.headphones

/**
 * The headphone a test configuration was made for: its id and how it connects.
 */
data class MimiHeadphoneMetadata(
    val id: String,
    val connectionType: Headphone.ConnectionType,
)
