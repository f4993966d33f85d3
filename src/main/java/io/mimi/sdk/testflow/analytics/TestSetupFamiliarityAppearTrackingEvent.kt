/*
 * Models an analytics TrackingEvent with a fixed default name; properties has no default, so every
 * construction must pass a map.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupFamiliarityAppearTrackingEvent(
    override val eventName: String = "Test Setup Familiarity Appear",
    override val properties: Map<String, Any>,
) : TrackingEvent
