/*
 * Start event sent when test results appear. Its finishEventName defaults to the results-disappear
 * name.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

internal data class TestResultsAppearTrackingEvent(
    override val eventName: String = TRACKING_EVENT_RESULTS_APPEAR,
    override val properties: Map<String, Any?>,
    val finishEventName: String = TRACKING_EVENT_RESULTS_DISAPPEAR,
) : TrackingStartEvent {
    /**
     * Reports finishEventName rather than eventName.
     */
    override val startEventName: String
        get() = finishEventName
}
