package io.mimi.sdk.core.internal.processing.automatic

/**
 * State for the Voice Clarity Feature.
 */
internal interface VoiceClarityFeatureState {
    /**
     * State for the ambient personalization signal.
     */
    val ambient: PersonalizationState?

    /**
     * State for the denoiser.
     */
    val denoiser: DenoiserState?
}
