package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestPracticeStartTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track start of practice pre-test associated with a test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestPracticeStartUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks start of practice pre-test action
     *
     */
    fun trackPracticeStart() {
        // Only the base properties and the test type are sent. Nothing identifies the run or the
        // ear, unlike the run-level use cases.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestType(testType)

        // Uses track, not trackStart, so it differs from the practice appear event.
        val event = TestPracticeStartTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
