/*
 * Defines the "Sign Up Password Input" tracking event; the name defaults, and callers supply the
 * properties map.
 */
package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class SignUpPasswordInputTrackingEvent(
    override val eventName: String = "Sign Up Password Input",
    override val properties: Map<String, Any?>
) : TrackingEvent
