/*
 * Defines the analytics event recorded as "Sign Up Failure", carrying caller-supplied properties.
 */
package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class SignUpFailureEvent(
    override val eventName: String = "Sign Up Failure",
    override val properties: Map<String, Any?>
) : TrackingEvent
