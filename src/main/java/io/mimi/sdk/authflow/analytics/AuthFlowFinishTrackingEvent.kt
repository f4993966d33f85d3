/*
 * Tracking event named "AuthFlow Finish" by default; each caller must supply its properties map,
 * whose values may be null.
 */
package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class AuthFlowFinishTrackingEvent(
    override val eventName: String = "AuthFlow Finish",
    override val properties: Map<String, Any?>
) : TrackingEvent
