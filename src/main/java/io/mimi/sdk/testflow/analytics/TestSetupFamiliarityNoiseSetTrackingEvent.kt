/*
 * Models an analytics TrackingEvent: a default event name plus a properties map that has no
 * default and must be given.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupFamiliarityNoiseSetTrackingEvent(
    override val eventName: String = "Test Setup Familiarity Noise Set",
    override val properties: Map<String, Any>,
) : TrackingEvent
