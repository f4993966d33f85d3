/*
 * Plain analytics event named "Profile Disappear"; the caller must supply its properties.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

data class ProfileDisappearTrackingEvent(
    override val eventName: String = "Profile Disappear",
    override val properties: Map<String, Any?>
) : TrackingEvent
