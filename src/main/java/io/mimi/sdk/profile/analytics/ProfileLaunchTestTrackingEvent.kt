/*
 * Plain analytics event named "Profile Launch Test"; the caller must supply its properties.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

data class ProfileLaunchTestTrackingEvent(
    override val eventName: String = "Profile Launch Test",
    override val properties: Map<String, Any?>
) : TrackingEvent
