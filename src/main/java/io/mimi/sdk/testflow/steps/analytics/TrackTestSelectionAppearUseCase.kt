/*
 * Sends an analytics event for the test selection screen appearing, with only the base properties
 * attached.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.analytics.TestSelectionAppearTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties

/**
 * When no service is given, the default comes from the MimiCore singleton. The internal
 * constructor lets code in this module pass a different AnalyticsService.
 */
class TrackTestSelectionAppearUseCase internal constructor(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * Takes no arguments and builds a new event with fresh properties on each call.
     */
    fun track() {
        val event =
            TestSelectionAppearTrackingEvent(
                properties = emptyMap<String, Any>().withBaseProperties(),
            )
        analyticsService.track(event)
    }
}
