/*
 * Moves the recommendation state out of Unavailable when the user's test results change. A
 * capability is built from the test-results status alone. Only when that capability reports any
 * does the processor apply default settings and the state become Available.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.PersonalizationCapability
import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.Recommendation
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessor
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserTestResultsStatus

internal class UnavailableWithUserTestResultsChangedTransition(
    private val processor: RecommendationProcessor
) : Transition<ProcessingRecommendationState.Unavailable, RecommendationTrigger.UserTestResultsChanged> {

    override suspend fun transitionTo(
        currentState: ProcessingRecommendationState.Unavailable,
        trigger: RecommendationTrigger.UserTestResultsChanged
    ): ProcessingRecommendationState {

        // Only the second flag can be true here, the one StartTransitionUseCaseImpl fills from
        // test results; the other two are fixed false, so statuses known earlier play no part.
        val capability = PersonalizationCapability(
            false,
            trigger.status is UserTestResultsStatus.HasTestResults,
            false
        )

        // If hasAny() returns false, the state stays Unavailable and the processor is never
        // called.
        return when {
            !capability.hasAny() -> ProcessingRecommendationState.Unavailable
            else -> {
                // Defaults are requested before Available is returned, so the processor has acted
                // by the time the caller sees the new state.
                processor.process(Recommendation.ApplyDefaultProcessingSettings)
                ProcessingRecommendationState.Available(capability)
            }
        }
    }
}
