/*
 * Tracking event for the results disclaimer appearing. It is a plain event with no paired finish
 * name.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class ResultsDisclaimerAppearTrackingEvent(
    override val eventName: String = TRACKING_EVENT_RESULTS_DISCLAIMER_APPEAR,
    override val properties: Map<String, Any?>,
) : TrackingEvent
