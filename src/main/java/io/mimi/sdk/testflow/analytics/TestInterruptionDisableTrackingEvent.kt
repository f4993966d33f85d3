/*
 * Public tracking event whose class and constructor both carry MsdkInternalApi; its name defaults
 * and callers supply properties.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class TestInterruptionDisableTrackingEvent @MsdkInternalApi constructor(
    override val eventName: String = "Test Interruption Disable",
    override val properties: Map<String, Any?>
) : TrackingEvent
