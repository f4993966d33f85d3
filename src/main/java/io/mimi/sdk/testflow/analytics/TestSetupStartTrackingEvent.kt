/*
 * Defines the start event that opens test setup tracking, paired with a completion event by name.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

/**
 * Passing a different finishEventName also changes startEventName, because the getter reads that
 * field. The defaults give "Test Setup Complete".
 */
@MsdkInternalApi
data class TestSetupStartTrackingEvent(
	override val eventName: String = "Test Setup Start",
	override val properties: Map<String, Any?>,
	val finishEventName: String = "Test Setup Complete",
) : TrackingStartEvent {
	/**
	 * The name the finish event is tracked under, finishEventName.
	 */
	override val startEventName: String
	    get() = finishEventName
}
