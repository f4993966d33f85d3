package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestPracticeSkipTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track action of skipping practice pre-test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestPracticeSkipUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks skipping of practice pre-test
     *
     */
    fun trackPracticeSkip() {
        // Base properties and test type are the whole payload. The instance holds no per-call
        // state, so repeated skips send identical properties.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestType(testType)

        // Uses track, not trackStart.
        val event = TestPracticeSkipTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
