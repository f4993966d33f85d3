/*
 * TrackingEvent value with the default name "Test Setup Device Prompt View Effects Explainer";
 * callers must supply the properties map, whose values must be non-null Strings.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupDevicePromptViewEffectsExplainerTrackingEvent(
    override val eventName: String = "Test Setup Device Prompt View Effects Explainer",
    override val properties: Map<String, String>
) : TrackingEvent
