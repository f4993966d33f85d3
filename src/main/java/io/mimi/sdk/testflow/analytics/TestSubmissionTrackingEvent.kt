/*
 * Declares a tracking event named "Test Submission" by default. Callers provide every property and
 * may override the name.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
internal data class TestSubmissionTrackingEvent(
    override val eventName: String = "Test Submission",
    override val properties: Map<String, Any>,
) : TrackingEvent
