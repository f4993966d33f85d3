package io.mimi.sdk.core.internal.processing.recommendation.detection

import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import kotlinx.coroutines.flow.Flow

/**
 * A source of recommendation triggers of one kind.
 */
internal interface RecommendationTriggerDetector<out T : RecommendationTrigger> {
    fun detect(): Flow<T>
}
