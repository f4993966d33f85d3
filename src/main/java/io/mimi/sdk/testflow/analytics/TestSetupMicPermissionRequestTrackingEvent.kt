/*
 * Defines the tracking event for a microphone permission request during test setup.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * The caller must supply the properties map; the name has a fixed default.
 */
@MsdkInternalApi
data class TestSetupMicPermissionRequestTrackingEvent(
	override val eventName: String = "Test Setup Mic Permission Request",
	override val properties: Map<String, Any?>,
) : TrackingEvent
