package io.mimi.sdk.profile.processing.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * Represents a profile presets fetch event.
 *
 * @property eventName The name of the event.
 * @property properties The properties of the event.
 */
internal data class ProfilePresetsFetchEvent(
    override val eventName: String = "Profile Presets Fetch",
    override val properties: Map<String, Any>
) : TrackingEvent
