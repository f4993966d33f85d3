/*
 * Models an analytics TrackingEvent with a fixed default event name and a properties map that
 * every caller must provide.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupHeadphonesLoadAttemptTrackingEvent(
    override val eventName: String = "Test Setup Headphones Load Attempt",
    override val properties: Map<String, Any>,
) : TrackingEvent
