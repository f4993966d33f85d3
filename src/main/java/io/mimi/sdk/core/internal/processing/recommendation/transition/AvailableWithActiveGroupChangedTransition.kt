/*
 * Handles an active-group change while processing is available. The stored capability keeps its
 * other flags, and only the active-group flag is replaced. If the updated capability reports any
 * capability, a preset fetch is requested and the state stays Available with that capability.
 * Otherwise processing is disabled and the state becomes Unavailable.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.Recommendation
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessor
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.internal.processing.recommendation.detection.ActiveGroupStatus

internal class AvailableWithActiveGroupChangedTransition(
    private val recommendationProcessor: RecommendationProcessor
) : Transition<ProcessingRecommendationState.Available, RecommendationTrigger.ActiveGroupChanged> {

    override suspend fun transitionTo(
        currentState: ProcessingRecommendationState.Available,
        trigger: RecommendationTrigger.ActiveGroupChanged
    ): ProcessingRecommendationState {
        // Only a HasActiveGroup status sets the flag; every other status clears it.
        val capability = currentState.capability.copy(
            hasActiveGroup = trigger.status is ActiveGroupStatus.HasActiveGroup
        )
        return if (capability.hasAny()) {
            // The processor is called before the new state is returned, so the request is issued
            // while the caller still holds the old state.
            recommendationProcessor.process(Recommendation.FetchAndApplyPreset)
            ProcessingRecommendationState.Available(capability)
        } else {
            recommendationProcessor.process(Recommendation.DisableProcessing)
            ProcessingRecommendationState.Unavailable
        }
    }
}
