/*
 * Defines the session-expiry tracking event, whose property map may hold null values.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class UserSessionExpiredTrackingEvent(
    override val eventName: String = "Session Expiry",
    override val properties: Map<String, Any?>
) : TrackingEvent
