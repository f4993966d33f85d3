/*
 * Start tracking event whose startEventName returns finishEventName, which defaults to the same
 * name that TestFlowFinishTrackingEvent uses.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

internal data class TestFlowStartTrackingEvent(
    override val eventName: String = "TestFlow Start",
    override val properties: Map<String, Any?>,
    private val finishEventName: String = "TestFlow Finish"
) : TrackingStartEvent {
    override val startEventName: String get() = finishEventName
}
