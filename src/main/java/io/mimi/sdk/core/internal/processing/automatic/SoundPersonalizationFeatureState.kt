package io.mimi.sdk.core.internal.processing.automatic

/**
 * State of the [SoundPersonalizationFeature].
 */
internal interface SoundPersonalizationFeatureState {
    /**
     * State for the media signal.
     */
    val media: PersonalizationState?

    /**
     * State for the voice-call signal.
     */
    val voiceCall: PersonalizationState?
}
