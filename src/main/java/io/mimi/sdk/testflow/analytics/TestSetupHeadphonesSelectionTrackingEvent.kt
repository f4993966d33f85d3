/*
 * Defines the tracking event for headphones selection, made of a default name and a property map
 * the caller supplies.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * Its default name matches the finish name of the headphones selection start event.
 */
@MsdkInternalApi
data class TestSetupHeadphonesSelectionTrackingEvent(
	override val eventName: String = "Test Setup Headphones Selection",
	override val properties: Map<String, Any?>,
) : TrackingEvent
