/*
 * Models an analytics TrackingEvent whose eventName may be overridden but defaults to a fixed
 * string, with properties always caller-supplied.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupFamiliarityFailureTrackingEvent(
    override val eventName: String = "Test Setup Familiarity Failure",
    override val properties: Map<String, Any>,
) : TrackingEvent
