/*
 * Records an analytics event when the test interruption screen starts. The test type and run count
 * are fixed when the object is built. trackInterruptionStart adds the reason given on each call,
 * builds one event and hands it to the analytics service.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestInterruptionStartTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withInterruption
import io.mimi.sdk.testflow.analytics.withTestRuns
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track start of test interruption screen
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 * @param testRunsCount
 */
internal class TrackTestInterruptionStartUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY"),
    private val testRunsCount: Int = 1
) {

    /**
     * Tracks start of test interruption screen
     *
     */
    fun trackInterruptionStart(reason: Reason) {
        // The chain starts from an empty map, and each with-extension returns the map the next one
        // receives. Only the reason changes between calls, so one instance always reports the same
        // run count, 1 unless another is passed.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestType(testType)
            .withInterruption(reason)
            .withTestRuns(testRunsCount)

        val event = TestInterruptionStartTrackingEvent(properties = properties)
        // Sent through trackStart, as the practice-appear use case also does, while the other use
        // cases beside it call track.
        analyticsService.trackStart(event = event)
    }
}
