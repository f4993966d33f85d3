/*
 * Immutable TrackingEvent value with the default name "Test Run Skip"; callers supply the
 * properties map, whose values may be null.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestRunSkipTrackingEvent(
    override val eventName: String = "Test Run Skip",
    override val properties: Map<String, Any?>
) : TrackingEvent
