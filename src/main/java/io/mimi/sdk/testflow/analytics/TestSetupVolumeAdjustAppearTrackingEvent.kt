/*
 * Defines the tracking event for the volume adjust step appearing during test setup.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * The caller must supply the properties map; the name has a fixed default.
 */
@MsdkInternalApi
data class TestSetupVolumeAdjustAppearTrackingEvent(
	override val eventName: String = "Test Setup Volume Adjust Appear",
	override val properties: Map<String, Any?>,
) : TrackingEvent
