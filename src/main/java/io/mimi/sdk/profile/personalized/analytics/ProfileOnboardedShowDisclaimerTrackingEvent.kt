/*
 * Analytics event for showing the disclaimer, with a default event name and caller-supplied
 * properties.
 */
package io.mimi.sdk.profile.personalized.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class ProfileOnboardedShowDisclaimerTrackingEvent(
    override val eventName: String = "Profile Show Disclaimer",
    override val properties: Map<String, Any?>
) : TrackingEvent
