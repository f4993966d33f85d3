/*
 * Models an analytics TrackingEvent with an overridable default event name and a required
 * properties map supplied at each construction.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupHeadphoneCalibrationInfoTrackingEvent(
    override val eventName: String = "Test Setup Headphone Calibration Info",
    override val properties: Map<String, Any>,
) : TrackingEvent
