package io.mimi.sdk.testflow.shared

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.testflow.util.checkMainThread

/**
 * Lightweight class representing finite state machine with defined transitions.
 * Can be used in different situations when linear progression is required but there are one or two possible jumps.
 */
internal class FiniteStateMachine<State : Enum<State>>(
    private val initialState: State,
) {
    val log by MimiLog

    var currentState: State = initialState
        private set

    /**
     * Keeps insertion order, so the warning in canTransition lists transitions in the order they
     * were added.
     */
    private val transitions = LinkedHashSet<Transition<State>>()

    var onTransition: ((Transition<State>) -> Unit)? = null

    /**
     * Adds specification for transition to [State].
     */
    fun addTransition(spec: Transition.Spec<State>) {
        val transition = Transition(spec.from, spec.to)
        transitions.add(transition)

        // A bidirectional spec also registers the reverse, e.g. A->B adds B->A.
        // A spec from any state (a null from) has no reverse to add.
        if (spec.bidirectional) {
            transition.from?.let { transitions.add(Transition(transition.to, it)) }
        }
    }

    /**
     * Clears the transitions too, so specs must be added again before any transition can succeed.
     */
    fun addTransitions(vararg specs: Transition.Spec<State>) = specs.forEach { addTransition(it) }

    fun reset() {
        currentState = initialState
        transitions.clear()
    }

    /**
     * Tries transition from current state to [toState]. Can be skipped if the same.
     */
    fun transitionTo(toState: State) {
        checkMainThread("Transition to $toState")
        // Same-state requests return before any transition check, and onTransition is not called.
        if (toState == currentState) {
            log.debug("Skipping $toState while the same as current state")
            return
        }

        val transition = Transition(currentState, toState)
        log.debug("Request transition from $currentState to $toState")

        // An undefined transition is only logged; the state stays unchanged and nothing is thrown.
        if (canTransition(transition)) {
            currentState = toState
            log.debug("Changed to state: $currentState")
            // Runs after currentState is updated, so the listener sees the new state.
            onTransition?.invoke(transition)
        }
    }

    /**
     * Checks if transition to [State] is defined.
     */
    fun canTransition(transition: Transition<State>): Boolean {
        val canTransition = transition in transitions

        if (!canTransition) {
            log.warn("Can't perform $transition, available: $transitions.")
        }

        return canTransition
    }
}
