/*
 * TrackingStartEvent value with the default name "Test Run Start" and caller-supplied properties.
 * finishEventName defaults to "Test Run Finish" and is returned unchanged as startEventName, so
 * passing a different finishEventName also changes startEventName.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

@MsdkInternalApi
data class TestRunStartTrackingEvent(
    override val eventName: String = "Test Run Start",
    override val properties: Map<String, Any?>,
    val finishEventName: String = "Test Run Finish",
) : TrackingStartEvent {
    /**
     * The name the finish event is tracked under, finishEventName.
     */
    override val startEventName: String
        get() = finishEventName
}
