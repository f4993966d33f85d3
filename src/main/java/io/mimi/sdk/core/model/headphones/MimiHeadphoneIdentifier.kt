package io.mimi.sdk.core.model.headphones

/**
 * Names the headphone connected to the device; the model picks its test configuration.
 */
data class MimiHeadphoneIdentifier(
    val model: String?,
)
