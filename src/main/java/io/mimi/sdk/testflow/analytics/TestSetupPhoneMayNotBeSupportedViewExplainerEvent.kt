/*
 * Defines the tracking event for viewing the explainer behind the phone may not be supported
 * notice.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * The caller must supply the properties map; only eventName has a default value.
 */
@MsdkInternalApi
data class TestSetupPhoneMayNotBeSupportedViewExplainerEvent(
	override val eventName: String = "Test Setup Phone May Not Be Supported View Explainer",
	override val properties: Map<String, Any?>,
) : TrackingEvent
