/*
 * Defines the start event for the headphones selection step, which is paired with a finish event
 * by name.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

/**
 * Only properties needs an argument. The finish name defaults to the name of the plain headphones
 * selection event.
 */
@MsdkInternalApi
data class TestSetupHeadphonesSelectionAppearsTrackingEvent(
	override val eventName: String = "Test Setup Headphones Selection Appear",
	override val properties: Map<String, Any?>,
	val finishEventName: String = "Test Setup Headphones Selection",
) : TrackingStartEvent {
	/**
	 * The name the finish event is tracked under, finishEventName.
	 */
	override val startEventName: String
	    get() = finishEventName
}
