package io.mimi.sdk.core.internal.processing.automatic

/**
 * Metadata for personalization signals.
 */
internal interface PersonalizationMetadata {
    /**
     * An indicator for the expected level of technology required to operate the processor.
     */
    val techLevel: Int

    /**
     * The purpose for the personalization.
     */
    val purpose: String?
}
