/*
 * Defines the tracking event for a failed microphone permission step.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * The caller must supply the properties map; the name has a fixed default.
 */
@MsdkInternalApi
data class TestSetupMicPermissionFailureTrackingEvent(
	override val eventName: String = "Test Setup Mic Permission Failure",
	override val properties: Map<String, Any?>,
) : TrackingEvent
