/*
 * Plain analytics event named "Profile Launch Auth"; the caller must supply its properties.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

data class ProfileLaunchAuthTrackingEvent(
    override val eventName: String = "Profile Launch Auth",
    override val properties: Map<String, Any?>
) : TrackingEvent
