/*
 * Models an analytics TrackingEvent whose default name matches
 * TestSetupHeadphonesCheckAppearsTrackingEvent's default finishEventName; properties must always
 * be supplied.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestSetupHeadphonesCheckSetTrackingEvent(
    override val eventName: String = "Test Setup Headphones Check Set",
    override val properties: Map<String, Any>,
) : TrackingEvent
