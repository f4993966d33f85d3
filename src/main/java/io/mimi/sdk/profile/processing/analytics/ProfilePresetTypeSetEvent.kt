package io.mimi.sdk.profile.processing.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * Represents a profile preset type set event.
 *
 * @property eventName The name of the event.
 * @property properties The properties of the event.
 */
internal data class ProfilePresetTypeSetEvent(
    override val eventName: String = "Profile Preset Type Set",
    override val properties: Map<String, Any>
) : TrackingEvent
