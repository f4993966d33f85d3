package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestPracticeAppearTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track appearance of practice pre-test screen
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestPracticeAppearUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks appearance of practice pre-test screen
     *
     */
    fun trackPracticeAppear() {
        // Test type is added before the base properties here, the reverse of most sibling use
        // cases. Keep this order unless the two sets are known not to share keys.
        val properties = emptyMap<String, Any>()
            .withTestType(testType)
            .withBaseProperties()

        // Reported through trackStart, not track, so it pairs with the interruption start event.
        val event = TestPracticeAppearTrackingEvent(properties = properties)
        analyticsService.trackStart(event = event)
    }
}
