/*
 * Handles an active-group change while processing is unavailable. A fresh capability is built from
 * the trigger alone, with the year-of-birth and test-results flags forced to false. If that
 * capability reports any capability, default processing settings are applied and the state becomes
 * Available. Otherwise the state stays Unavailable and the processor is not called.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.PersonalizationCapability
import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.Recommendation
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessor
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.internal.processing.recommendation.detection.ActiveGroupStatus

internal class UnavailableWithActiveGroupChangedTransition(
    private val recommendationProcessor: RecommendationProcessor
) : Transition<ProcessingRecommendationState.Unavailable, RecommendationTrigger.ActiveGroupChanged> {

    override suspend fun transitionTo(
        currentState: ProcessingRecommendationState.Unavailable,
        trigger: RecommendationTrigger.ActiveGroupChanged
    ): ProcessingRecommendationState {
        // Earlier flags are not carried over from the Unavailable state, so only the active-group
        // status can make processing available here.
        val capability = PersonalizationCapability(
            hasYearOfBirth = false,
            hasTestResults = false,
            hasActiveGroup = trigger.status == ActiveGroupStatus.HasActiveGroup
        )

        return if (capability.hasAny()) {
            // From Unavailable this requests ApplyDefaultProcessingSettings rather than the preset
            // fetch that the Available-state transitions request.
            recommendationProcessor.process(Recommendation.ApplyDefaultProcessingSettings)
            ProcessingRecommendationState.Available(capability)
        } else {
            // No processor call is made here, so nothing is requested when processing stays
            // unavailable.
            ProcessingRecommendationState.Unavailable
        }
    }
}
