/*
 * Supplies a singleton recommendation state machine that does nothing, for use wherever no
 * recommendation logic should run.
 */
package io.mimi.sdk.core.internal.processing.testing

import io.mimi.sdk.core.internal.processing.recommendation.RecommendationStateMachine
import io.mimi.sdk.core.internal.processing.recommendation.RecommendationTrigger

// Recommendation state machine that ignores every trigger.
internal object DummyRecommendationStateMachine : RecommendationStateMachine {
    /**
     * Returns Unit at once, so no trigger changes any state.
     */
    override suspend fun handleTrigger(trigger: RecommendationTrigger) = Unit
}
