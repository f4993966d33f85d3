/*
 * Immutable TrackingEvent value with the default name "Test Selection Appear"; callers must supply
 * the properties map, whose values may be null.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSelectionAppearTrackingEvent(
    override val eventName: String = "Test Selection Appear",
    override val properties: Map<String, Any?>
) : TrackingEvent
