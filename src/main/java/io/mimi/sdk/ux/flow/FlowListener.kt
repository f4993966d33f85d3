/*
 * Callbacks for when a flow starts and when it finishes.
 */
package io.mimi.sdk.ux.flow

interface FlowListener {
    fun onFlowStarted()
    fun onFlowFinished()
}
