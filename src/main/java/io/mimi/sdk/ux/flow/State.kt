/*
 * Coordinator navigation state: the flows, the active flow's index, the steps taken per flow and
 * the direction of travel.
 */
package io.mimi.sdk.ux.flow

internal data class State(val flows: MutableList<Flow> = mutableListOf(),
                 var currentFlowIndex: Int = 0,
                 val flowToStepsTaken: MutableMap<Flow, IntArray> = mutableMapOf(),
                 var goingForward: Boolean = true)
