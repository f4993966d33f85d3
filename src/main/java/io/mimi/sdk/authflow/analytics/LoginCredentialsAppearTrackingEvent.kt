/*
 * Tracking event named "Login Credentials Appear" by default; each caller must supply its
 * properties map, whose values may be null.
 */
package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class LoginCredentialsAppearTrackingEvent(
    override val eventName: String = "Login Credentials Appear",
    override val properties: Map<String, Any?>
) : TrackingEvent
