/*
 * Declares the one step that turns a Recommendation into a RecommendationAction to run.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.core.internal.processing.recommendation.action.RecommendationAction

internal interface RecommendationActionMapper {
    fun map(result: Recommendation): RecommendationAction
}
