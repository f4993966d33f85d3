package io.mimi.sdk.core.internal.processing.automatic

/**
 * Metadata for multiple processor features [SoundPersonalizationMetadata] and [VoiceClarityMetadata].
 */
internal interface ProcessorMetadata {
    /**
     * Metadata for the [SoundPersonalizationFeature].
     */
    val soundPersonalization: SoundPersonalizationMetadata?

    /**
     * Metadata for the [VoiceClarityFeature].
     */
    val voiceClarity: VoiceClarityMetadata?
}
