/*
 * Models an analytics TrackingEvent whose eventName defaults to a fixed string, while properties
 * must be passed by every caller.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupFamiliarityToneSetTrackingEvent(
    override val eventName: String = "Test Setup Familiarity Tone Set",
    override val properties: Map<String, Any>,
) : TrackingEvent
