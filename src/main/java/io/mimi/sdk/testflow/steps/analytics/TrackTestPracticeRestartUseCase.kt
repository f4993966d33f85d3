/*
 * Records an analytics event each time the practice pre-test is restarted, carrying base
 * properties and the test type from the constructor.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestPracticeRestartTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track restart of practice pre-test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestPracticeRestartUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks restart of practice pre-test action
     *
     */
    fun trackPracticeRestart() {
        // Test type is added before the base properties here, the reverse of the finish use case.
        // The chain starts empty, and each step returns the map for the next.
        val properties = emptyMap<String, Any>()
            .withTestType(testType)
            .withBaseProperties()

        // Restart has no per-call data, so the event differs from the finish event only in its
        // type.
        val event = TestPracticeRestartTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
