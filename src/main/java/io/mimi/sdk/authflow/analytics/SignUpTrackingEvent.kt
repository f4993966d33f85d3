/*
 * Defines the "Sign Up" tracking event, whose name defaults while callers supply its properties.
 */
package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class SignUpTrackingEvent(
    override val eventName: String = "Sign Up",
    override val properties: Map<String, Any?>
) : TrackingEvent
