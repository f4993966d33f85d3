/*
 * While in the Start state, this stores the trigger's test-results status in a copy of the Start
 * state. StartTransitionUseCase then decides the next state from that copy. The incoming state is
 * not modified, and the use case's result is returned unchanged.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.internal.processing.recommendation.transition.usecase.StartTransitionUseCase

internal class StartWithUserTestResultsTransition(
    private val startTransitionUseCase: StartTransitionUseCase
) : Transition<ProcessingRecommendationState.Start, RecommendationTrigger.UserTestResultsChanged> {

    override suspend fun transitionTo(
        currentState: ProcessingRecommendationState.Start,
        trigger: RecommendationTrigger.UserTestResultsChanged
    ): ProcessingRecommendationState {
        val startState = currentState.copy(testResultsStatus = trigger.status)
        // Other statuses already recorded in the Start state travel along with the new
        // test-results status.
        return startTransitionUseCase.invoke(startState)
    }
}
