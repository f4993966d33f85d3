/*
 * Analytics TrackingStartEvent for the practice appearing; finishEventName defaults to the
 * practice finish event's default name.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

@MsdkInternalApi
data class TestPracticeAppearTrackingEvent(
    override val eventName: String = "Test Practice Appear",
    override val properties: Map<String, Any>,
    val finishEventName: String = "Test Practice Finish"
) : TrackingStartEvent {

    /**
     * Answers the interface's startEventName with finishEventName, not eventName, so by default it
     * is "Test Practice Finish".
     */
    override val startEventName: String
        get() = finishEventName
}
