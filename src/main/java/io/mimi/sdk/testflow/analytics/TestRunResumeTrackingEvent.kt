/*
 * Analytics TrackingEvent whose name defaults to "Test Run Resume"; only the properties map must
 * be passed in.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestRunResumeTrackingEvent(
    override val eventName: String = "Test Run Resume",
    override val properties: Map<String, Any>
) : TrackingEvent
