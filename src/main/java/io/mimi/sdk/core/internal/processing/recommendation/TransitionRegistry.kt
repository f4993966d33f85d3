/*
 * Stores, for each pair of state class and trigger class, the single transition that the state
 * machine runs for that pair.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.core.internal.processing.recommendation.transition.Transition

internal class TransitionRegistry {

    data class TransitionKey(
        val stateClass: Class<out ProcessingRecommendationState>,
        val triggerClass: Class<out RecommendationTrigger>
    )

    private val transitions = mutableMapOf<TransitionKey, Transition<*, *>>()

    /**
     * Registering an existing pair replaces its earlier transition. The registry is returned, so
     * calls can be chained.
     */
    fun register(
        stateClass: Class<out ProcessingRecommendationState>,
        triggerClass: Class<out RecommendationTrigger>,
        transition: Transition<*, *>
    ) = apply {
        transitions[TransitionKey(stateClass, triggerClass)] = transition
    }

    /**
     * Returns null when no transition is registered for this exact pair. The state machine then
     * keeps its current state.
     */
    fun find(
        stateClass: Class<out ProcessingRecommendationState>,
        triggerClass: Class<out RecommendationTrigger>
    ): Transition<*, *>? {
        return transitions[TransitionKey(stateClass, triggerClass)]
    }
}
