/*
 * Tracking event for launching a test from result details. Unlike the other events, its property
 * values cannot be null.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class ResultDetailsLaunchTestTrackingEvent(
    override val eventName: String = TRACKING_EVENT_RESULT_DETAILS_LAUNCH_TEST,
    override val properties: Map<String, Any>,
) : TrackingEvent
