/*
 * Implements an InterruptionManager.Listener that puts a FiniteStateMachine into a fixed
 * interruption state on start and remembers the prior state. On finish it moves to the state the
 * converter derives from that, if any.
 */
package io.mimi.sdk.testflow.shared

internal class StateMachineInterruptionListener<T : Enum<T>>(
    private val interruptionState: T,
    private val stateMachine: FiniteStateMachine<T>,
    private val resumeStateConverter: (T) -> T? = { null }
) : InterruptionManager.Listener {

    private var resumeState: T? = null

    override fun onInterruptionStarted() {
        // A repeated start while already interrupted returns here, keeping the first remembered
        // state.
        val current =
            stateMachine.currentState.takeIf { it != interruptionState } ?: return

        resumeState = current
        stateMachine.transitionTo(interruptionState)
    }

    override fun onInterruptionFinished() {
        resumeState?.let { state ->
            resumeStateConverter(state)?.let {
                // The default converter yields null, so no resume transition happens unless one is
                // supplied.
                stateMachine.transitionTo(it)
            }
        }

        resumeState = null
    }
}
