package io.mimi.sdk.core.internal.processing.recommendation

/**
 * A recommended processing change could not be applied.
 */
internal class ProcessingRecommendationFailedException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
