/*
 * Start-type analytics event for the profile appearing; it names a paired event through
 * startEventName.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

data class ProfileAppearTrackingEvent(
    override val eventName: String = "Profile Appear",
    override val properties: Map<String, Any?>,
    private val finishEventName: String = "Profile Disappear"
) : TrackingStartEvent {
    /**
     * Returns finishEventName, by default "Profile Disappear", the name
     * ProfileDisappearTrackingEvent sends.
     */
    override val startEventName: String
        get() = finishEventName
}
