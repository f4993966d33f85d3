/*
 * Defines the tracking event for the volume being set in the volume adjust step.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * Its default name matches the finish name of the volume adjust start event.
 */
@MsdkInternalApi
data class TestSetupVolumeAdjustSetTrackingEvent(
	override val eventName: String = "Test Setup Volume Adjust Set",
	override val properties: Map<String, Any?>,
) : TrackingEvent
