/*
 * Immutable TrackingEvent value with the default name "Test Selection Details Appear"; only the
 * properties map is required, and its values may be null.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSelectionDetailsAppearTrackingEvent(
    override val eventName: String = "Test Selection Details Appear",
    override val properties: Map<String, Any?>
) : TrackingEvent
