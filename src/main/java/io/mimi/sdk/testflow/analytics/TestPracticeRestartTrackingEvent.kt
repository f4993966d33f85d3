/*
 * Analytics TrackingEvent whose name defaults to "Test Practice Restart"; only the properties map
 * must be passed in.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestPracticeRestartTrackingEvent(
    override val eventName: String = "Test Practice Restart",
    override val properties: Map<String, Any>
) : TrackingEvent
