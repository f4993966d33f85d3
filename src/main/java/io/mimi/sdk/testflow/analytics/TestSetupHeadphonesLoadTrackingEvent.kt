/*
 * Models an analytics TrackingEvent whose eventName can be overridden but defaults to a fixed
 * string, with properties required.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupHeadphonesLoadTrackingEvent(
    override val eventName: String = "Test Setup Headphones Load",
    override val properties: Map<String, Any>,
) : TrackingEvent
