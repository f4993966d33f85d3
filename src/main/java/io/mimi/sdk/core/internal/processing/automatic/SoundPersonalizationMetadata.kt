package io.mimi.sdk.core.internal.processing.automatic

/**
 * Metadata for the [SoundPersonalizationFeature].
 */
internal interface SoundPersonalizationMetadata {
    /**
     * The metadata for the Sound Personalization - Media signal.
     */
    val media: PersonalizationMetadata?

    /**
     * The metadata for the Sound Personalization - Voice-Call signal.
     */
    val voiceCall: PersonalizationMetadata?
}
