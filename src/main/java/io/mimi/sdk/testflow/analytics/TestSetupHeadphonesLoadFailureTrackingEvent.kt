/*
 * Models an analytics TrackingEvent: eventName defaults to a fixed string, and properties has no
 * default, so it is always passed.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupHeadphonesLoadFailureTrackingEvent(
    override val eventName: String = "Test Setup Headphones Load Failure",
    override val properties: Map<String, Any>,
) : TrackingEvent
