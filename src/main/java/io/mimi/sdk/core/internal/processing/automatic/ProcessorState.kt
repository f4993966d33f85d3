package io.mimi.sdk.core.internal.processing.automatic

/**
 * State for multiple processor features ([SoundPersonalizationFeatureState] and [VoiceClarityFeatureState]).
 */
internal interface ProcessorState {
    /**
     * State for [SoundPersonalizationFeature].
     */
    val soundPersonalization: SoundPersonalizationFeatureState?

    /**
     * State for [VoiceClarityFeature].
     */
    val voiceClarity: VoiceClarityFeatureState?
}
