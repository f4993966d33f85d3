/*
 * Declares the single suspending operation every recommendation action implements, which may throw
 * ProcessingRecommendationFailedException.
 */
package io.mimi.sdk.core.internal.processing.recommendation.action

import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationFailedException

internal interface RecommendationAction {
    @Throws(ProcessingRecommendationFailedException::class)
    suspend fun perform()
}
