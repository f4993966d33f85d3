/*
 * Immutable TrackingEvent value with the default name "Test Setup Activation Failure"; only the
 * properties map is required, and its values may be null.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupActivationFailureTrackingEvent(
    override val eventName: String = "Test Setup Activation Failure",
    override val properties: Map<String, Any?>
) : TrackingEvent
