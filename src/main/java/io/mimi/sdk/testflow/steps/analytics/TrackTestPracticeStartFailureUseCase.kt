package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestPracticeStartFailureTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track failure attempts to start a practice pre-test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestPracticeStartFailureUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks failure to start practice pre-test
     *
     */
    fun trackPracticeStartFailure() {
        // No failure cause is attached. The payload is only the base properties and the test type,
        // so failures of one test type cannot be told apart here.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestType(testType)

        // Uses plain track, not trackStart.
        val event = TestPracticeStartFailureTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
