/*
 * Navigation targets: relative moves, the root or parent, or a step by index.
 */
package io.mimi.sdk.ux.flow

sealed class FlowLocation {
    object First: FlowLocation()
    object Next: FlowLocation()
    object Previous: FlowLocation()
    object Root: FlowLocation()
    object Parent: FlowLocation()
    data class Step(val idx: Int): FlowLocation()
}
