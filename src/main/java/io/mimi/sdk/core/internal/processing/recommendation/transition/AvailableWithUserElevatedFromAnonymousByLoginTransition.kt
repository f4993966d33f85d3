/*
 * Handles a login that elevates an anonymous user while processing is available. It asks the
 * recommendation processor to fetch and apply a preset, then returns the same Available state, so
 * the capability flags are not re-evaluated.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.Recommendation
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessor
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger

internal class AvailableWithUserElevatedFromAnonymousByLoginTransition(
    private val recommendationProcessor: RecommendationProcessor
) : Transition<ProcessingRecommendationState.Available, RecommendationTrigger.UserElevatedFromAnonymousByLogin> {

    override suspend fun transitionTo(
        currentState: ProcessingRecommendationState.Available,
        trigger: RecommendationTrigger.UserElevatedFromAnonymousByLogin
    ): ProcessingRecommendationState {
        // This suspend call finishes before the unchanged state is handed back to the caller.
        recommendationProcessor.process(Recommendation.FetchAndApplyPreset)
        return currentState
    }
}
