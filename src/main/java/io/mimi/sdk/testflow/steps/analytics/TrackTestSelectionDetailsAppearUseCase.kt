/*
 * Reports that the test selection details view appeared, as an event that carries only the base
 * properties.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.analytics.TestSelectionDetailsAppearTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties

/**
 * The service is resolved from MimiCore by default when this object is constructed, not on each
 * track call.
 */
class TrackTestSelectionDetailsAppearUseCase internal constructor(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * The event carries no test type, unlike the selection and view-details events.
     */
    fun track() {
        val event =
            TestSelectionDetailsAppearTrackingEvent(
                properties =
                    emptyMap<String, Any>().withBaseProperties(),
            )
        analyticsService.track(event)
    }
}
