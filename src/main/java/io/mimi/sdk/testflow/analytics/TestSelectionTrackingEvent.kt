/*
 * Immutable TrackingEvent value with the default name "Test Selection"; callers supply the
 * properties, and data-class equality compares both the name and the map.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSelectionTrackingEvent(
    override val eventName: String = "Test Selection",
    override val properties: Map<String, Any?>
) : TrackingEvent
