/*
 * Immutable TrackingEvent value with the default name "Test Selection View Details"; only the
 * properties map is required, and its values may be null.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSelectionViewDetailsTrackingEvent(
    override val eventName: String = "Test Selection View Details",
    override val properties: Map<String, Any?>
) : TrackingEvent
