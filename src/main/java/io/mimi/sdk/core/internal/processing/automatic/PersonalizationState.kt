package io.mimi.sdk.core.internal.processing.automatic

/**
 * State for personalization signals.
 */
internal interface PersonalizationState {
    /**
     * The intensity setting.
     */
    val intensity: Double

    /**
     * The optional preset.
     */
    val preset: String?

    /**
     * Whether this signal is enabled or not.
     */
    val isEnabled: Boolean
}
