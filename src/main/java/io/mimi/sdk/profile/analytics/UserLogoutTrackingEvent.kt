/*
 * Defines the logout tracking event, which has a fixed default name and non-null properties.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class UserLogoutTrackingEvent(
    override val eventName: String = "Profile Log Out",
    override val properties: Map<String, Any>
) : TrackingEvent
