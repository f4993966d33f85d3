/*
 * Start-type tracking event named "AuthFlow Start" by default, with caller-supplied properties and
 * a finishEventName, default "AuthFlow Finish", that startEventName simply returns.
 */
package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

@MsdkInternalApi
data class AuthFlowStartTrackingEvent(
    override val eventName: String = "AuthFlow Start",
    val finishEventName: String = "AuthFlow Finish",
    override val properties: Map<String, Any?>
) : TrackingStartEvent {
    override val startEventName: String
        get() = finishEventName
}
