/*
 * Sends an event when details are opened for a test type on the selection step, tagging it with
 * the base properties and the given type.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSelectionViewDetailsTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

class TrackTestSelectionViewDetailsUseCase internal constructor(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * The test type arrives with each call, so a single instance can report detail views for any
     * test type.
     */
    fun track(testType: TestType) {
        val event =
            TestSelectionViewDetailsTrackingEvent(
                properties =
                    emptyMap<String, Any>().withBaseProperties().withTestType(testType),
            )
        analyticsService.track(event)
    }
}
