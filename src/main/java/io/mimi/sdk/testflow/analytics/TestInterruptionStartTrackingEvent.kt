/*
 * Analytics TrackingStartEvent for an interruption start, carrying by default the name of the
 * finish event it pairs with.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

@MsdkInternalApi
data class TestInterruptionStartTrackingEvent(
    override val eventName: String = "Test Interruption Start",
    override val properties: Map<String, Any>,
    val finishEventName: String = "Test Interruption Finish"
) : TrackingStartEvent {

    /**
     * Returns finishEventName rather than eventName, so by default this is "Test Interruption
     * Finish".
     */
    override val startEventName: String
        get() = finishEventName
}
