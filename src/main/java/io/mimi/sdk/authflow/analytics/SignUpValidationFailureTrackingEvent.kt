/*
 * Defines the "Sign Up Validation Failure" tracking event; only the properties map must be
 * supplied by callers.
 */
package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class SignUpValidationFailureTrackingEvent(
    override val eventName: String = "Sign Up Validation Failure",
    override val properties: Map<String, Any?>
) : TrackingEvent
