package io.mimi.sdk.profile.processing.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * Represents a processing set intensity event.
 *
 * @property eventName The name of the event.
 * @property properties The properties of the event.
 */
internal data class ProcessingSetIntensityEvent(
    override val eventName: String = "Processing Set Intensity",
    override val properties: Map<String, Any>,
) : TrackingEvent
