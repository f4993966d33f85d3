/*
 * Defines the tracking event for the blacklisted phone notice appearing during test setup.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * The caller must supply the properties map; the name has a fixed default.
 */
@MsdkInternalApi
data class TestSetupPhoneBlacklistedAppearEvent(
	override val eventName: String = "Test Setup Phone Blacklisted Appear",
	override val properties: Map<String, Any?>,
) : TrackingEvent
