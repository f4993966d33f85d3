/*
 * Plain analytics event named "Profile Show Audiogram Per Ear", with properties the caller
 * supplies.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

data class ProfileShowAudiogramPerEarTrackingEvent(
    override val eventName: String = "Profile Show Audiogram Per Ear",
    override val properties: Map<String, Any?>
) : TrackingEvent
