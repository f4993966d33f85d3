/*
 * A pair of states for one move, where from may be null; Spec adds a bidirectional flag.
 */
package io.mimi.sdk.testflow.shared

data class Transition<State>(val from: State?, val to: State) {
    data class Spec<State>(val from: State?, val to: State, val bidirectional: Boolean = false)
}
