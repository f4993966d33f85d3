package io.mimi.sdk.core.internal.processing.automatic

/**
 * Metadata for the [VoiceClarityFeature].
 */
internal interface VoiceClarityMetadata {
    /**
     * The metadata for the Voice Clarity - Ambient signal.
     */
    val ambient: PersonalizationMetadata?
}
