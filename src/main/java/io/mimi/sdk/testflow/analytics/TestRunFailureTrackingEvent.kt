/*
 * Analytics TrackingEvent whose name defaults to "Test Run Failure"; only the properties map must
 * be passed in.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestRunFailureTrackingEvent(
    override val eventName: String = "Test Run Failure",
    override val properties: Map<String, Any>
) : TrackingEvent
