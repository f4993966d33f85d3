/*
 * Defines one state-machine step: from a current state of type S and a trigger of type T, it
 * suspends and returns the next state.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger

internal interface Transition<S : ProcessingRecommendationState, T : RecommendationTrigger> {
    suspend fun transitionTo(currentState: S, trigger: T): ProcessingRecommendationState
}
