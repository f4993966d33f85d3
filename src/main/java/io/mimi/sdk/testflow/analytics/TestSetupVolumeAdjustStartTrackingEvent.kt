/*
 * Defines the start event for volume adjustment, which is paired by name with the volume set
 * event.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

/**
 * Only properties needs an argument. startEventName returns finishEventName, so by default it
 * yields "Test Setup Volume Adjust Set".
 */
@MsdkInternalApi
data class TestSetupVolumeAdjustStartTrackingEvent(
	override val eventName: String = "Test Setup Volume Adjust Start",
	override val properties: Map<String, Any?>,
	val finishEventName: String = "Test Setup Volume Adjust Set",
) : TrackingStartEvent {
	/**
	 * The name the finish event is tracked under, finishEventName.
	 */
	override val startEventName: String
	    get() = finishEventName
}
