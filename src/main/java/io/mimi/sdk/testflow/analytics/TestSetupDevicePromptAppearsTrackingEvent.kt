/*
 * TrackingEvent value with the default name "Test Setup Device Prompt Appear"; unlike the Any?
 * events, its properties map holds only non-null String values.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupDevicePromptAppearsTrackingEvent(
    override val eventName: String = "Test Setup Device Prompt Appear",
    override val properties: Map<String, String>
) : TrackingEvent
