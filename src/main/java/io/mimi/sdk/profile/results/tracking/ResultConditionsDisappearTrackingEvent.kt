/*
 * Tracking event for result conditions disappearing. Its default name equals the default
 * finishEventName of the appear event.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class ResultConditionsDisappearTrackingEvent(
    override val eventName: String = TRACKING_EVENT_RESULTS_CONDITIONS_DISAPPEAR,
    override val properties: Map<String, Any?>,
) : TrackingEvent
