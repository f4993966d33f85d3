/*
 * Plain analytics event named "Profile Launch Account Portal", with properties the caller
 * supplies.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

data class ProfileLaunchAccountPortalTrackingEvent(
    override val eventName: String = "Profile Launch Account Portal",
    override val properties: Map<String, Any?>
) : TrackingEvent
