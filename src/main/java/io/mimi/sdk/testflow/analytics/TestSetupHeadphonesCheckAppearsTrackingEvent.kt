/*
 * Models a TrackingStartEvent whose startEventName simply returns finishEventName. The default
 * finishEventName equals the default eventName of TestSetupHeadphonesCheckSetTrackingEvent.
 * Passing a different finishEventName to the constructor also changes startEventName.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

@MsdkInternalApi
data class TestSetupHeadphonesCheckAppearsTrackingEvent(
    override val eventName: String = "Test Setup Headphones Check Appear",
    override val properties: Map<String, Any>,
    val finishEventName: String = "Test Setup Headphones Check Set",
) : TrackingStartEvent {
    /**
     * The name the finish event is tracked under, finishEventName.
     */
    override val startEventName: String
        get() = finishEventName
}
