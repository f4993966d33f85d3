/*
 * Handles a test-results change while processing is available. The stored capability keeps its
 * other flags, and only the test-results flag is replaced. Processing stays Available with a
 * preset fetch only if some capability remains and the status is not Undefined. Otherwise
 * processing is disabled and the state becomes Unavailable.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.Recommendation
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessor
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserTestResultsStatus

internal class AvailableWithUserTestResultsChangedTransition(
    private val recommendationProcessor: RecommendationProcessor
) : Transition<ProcessingRecommendationState.Available, RecommendationTrigger.UserTestResultsChanged> {

    override suspend fun transitionTo(
        currentState: ProcessingRecommendationState.Available,
        trigger: RecommendationTrigger.UserTestResultsChanged
    ): ProcessingRecommendationState {
        // Only HasTestResults sets the flag, so Undefined and every other status clear it before
        // the check below.
        val capability = currentState.capability.copy(
            hasTestResults = trigger.status is UserTestResultsStatus.HasTestResults
        )

        // An undefined test results status disables processing even if other capabilities remain
        return if (capability.hasAny() && trigger.status !is UserTestResultsStatus.Undefined) {
            recommendationProcessor.process(Recommendation.FetchAndApplyPreset)
            ProcessingRecommendationState.Available(capability)
        } else {
            // This branch covers both an empty capability and an Undefined status, so both lead to
            // DisableProcessing.
            recommendationProcessor.process(Recommendation.DisableProcessing)
            ProcessingRecommendationState.Unavailable
        }
    }
}
