/*
 * Models an analytics TrackingEvent whose name defaults to a fixed string and whose properties map
 * each caller must supply.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupEnvironmentSetTrackingEvent(
    override val eventName: String = "Test Setup Environment Set",
    override val properties: Map<String, Any>,
) : TrackingEvent
