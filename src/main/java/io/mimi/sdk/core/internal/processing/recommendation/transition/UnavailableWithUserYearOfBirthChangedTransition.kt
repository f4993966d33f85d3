/*
 * Moves the recommendation state out of Unavailable when the user's year of birth changes. A
 * capability is built from the year-of-birth status alone. Only when that capability reports any
 * does the processor apply default settings and the state become Available.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.PersonalizationCapability
import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.Recommendation
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationProcessor
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.internal.processing.recommendation.detection.UserYearOfBirthStatus

internal class UnavailableWithUserYearOfBirthChangedTransition(
    private val processor: RecommendationProcessor
) : Transition<ProcessingRecommendationState.Unavailable, RecommendationTrigger.UserYearOfBirthChanged> {

    override suspend fun transitionTo(
        currentState: ProcessingRecommendationState.Unavailable,
        trigger: RecommendationTrigger.UserYearOfBirthChanged
    ): ProcessingRecommendationState {

        // Only the first flag can be true, set when the status is UserWithYoB; the test-results
        // and active-group flags are fixed false regardless of what was detected before.
        val capability = PersonalizationCapability(
            trigger.status is UserYearOfBirthStatus.UserWithYoB,
            false,
            false
        )

        return when {
            // When hasAny() returns false, the state stays Unavailable and the processor is never
            // called.
            !capability.hasAny() -> ProcessingRecommendationState.Unavailable
            else -> {
                // Defaults are applied before Available is returned, so processing has changed by
                // the time the caller sees the new state.
                processor.process(Recommendation.ApplyDefaultProcessingSettings)
                ProcessingRecommendationState.Available(capability)
            }
        }
    }
}
