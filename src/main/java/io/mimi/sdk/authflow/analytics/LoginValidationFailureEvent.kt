/*
 * Tracking event named "Login Validation Failure" by default; callers must supply its properties
 * map, whose values may be null.
 */
package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class LoginValidationFailureEvent(
    override val eventName: String = "Login Validation Failure",
    override val properties: Map<String, Any?>
) : TrackingEvent
