/*
 * Contract for turning a Start state into the next recommendation state, called like a function
 * through invoke.
 */
package io.mimi.sdk.core.internal.processing.recommendation.transition.usecase

import io.mimi.sdk.core.internal.processing.recommendation.ProcessingRecommendationState

internal interface StartTransitionUseCase {

    suspend operator fun invoke(
        updatedState: ProcessingRecommendationState.Start
    ): ProcessingRecommendationState
}
