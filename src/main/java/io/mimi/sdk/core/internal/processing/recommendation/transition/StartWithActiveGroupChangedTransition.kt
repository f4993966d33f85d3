/*
 * While in the Start state, this stores the trigger's active-group status in a copy of the Start
 * state. StartTransitionUseCase then decides the next state from that copy. The incoming state is
 * not modified, and the use case's result is returned as is.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition

import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger
import io.mimi.sdk.core.internal.processing.recommendation.transition.usecase.StartTransitionUseCase

internal class StartWithActiveGroupChangedTransition(
    private val startTransitionUseCase: StartTransitionUseCase
) : Transition<ProcessingRecommendationState.Start, RecommendationTrigger.ActiveGroupChanged> {

    override suspend fun transitionTo(
        currentState: ProcessingRecommendationState.Start,
        trigger: RecommendationTrigger.ActiveGroupChanged
    ): ProcessingRecommendationState {
        val startState = currentState.copy(activeGroupStatus = trigger.status)
        // The use case sees all statuses gathered so far in the Start state, not just this
        // trigger's status.
        return startTransitionUseCase.invoke(startState)
    }
}
