package io.mimi.sdk.core.internal.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi

/**
 * Represents the main entrypoint for Analytics Services
 *
 */
@MsdkInternalApi
interface AnalyticsService {

    /**
     * Tracks a generic event
     *
     * @param event see [TrackingEvent]
     */
    fun track(event: TrackingEvent)

    /**
     * Tracks an event that will be tracked again on finish to measure duration
     *
     * @param event see [TrackingStartEvent]
     */
    fun trackStart(event: TrackingStartEvent)
}
