/*
 * Runs the recommendation state machine. Each trigger is handled under a mutex: the registry is
 * searched by the runtime classes of the current state and the trigger, and the matching
 * transition computes the next state. If no transition is registered, or the transition returns
 * null, the state stays the same.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.internal.processing.recommendation.transition.Transition
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RecommendationStateMachineImpl(
    initialState: ProcessingRecommendationState,
    private val transitionRegistry: TransitionRegistry
) : RecommendationStateMachine {

    private val log by MimiLog

    /**
     * Each handleTrigger call waits for the previous one to finish, so every trigger sees the
     * state the earlier one left, even when a transition suspends.
     */
    private val mutex = Mutex()

    private var currentState: ProcessingRecommendationState = initialState

    override suspend fun handleTrigger(trigger: RecommendationTrigger) {
        mutex.withLock {
            log.error("----> Handling trigger: $trigger when in $currentState")
            currentState = processTrigger(currentState, trigger)
            log.error("<---- Handled trigger: $trigger next state: $currentState")
        }
    }

    private suspend fun processTrigger(
        currentState: ProcessingRecommendationState,
        trigger: RecommendationTrigger
    ): ProcessingRecommendationState {
        // Lookup compares exact classes, so a transition registered for a parent class never
        // matches a subclass instance.
        val transition = transitionRegistry.find(currentState::class.java, trigger::class.java).also {
            log.error("----- " + if (it == null) "No matching Transition" else "Will run transition: ${it::class.java.simpleName}")
        } ?: return currentState

        // A transition yielding no state keeps the current one
        // The registry keys each transition by these same classes, so the cast matches its types.
        @Suppress("UNCHECKED_CAST")
        transition as Transition<ProcessingRecommendationState, RecommendationTrigger>
        return transition.transitionTo(currentState, trigger) ?: currentState
    }
}
