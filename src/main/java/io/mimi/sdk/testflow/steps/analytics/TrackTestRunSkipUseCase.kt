package io.mimi.sdk.testflow.steps.analytics

import io.mimi.hte.EarSideType
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestRunSkipTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withFrequency
import io.mimi.sdk.testflow.analytics.withEarSide
import io.mimi.sdk.testflow.analytics.withTestRuns
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track skipping of actual HTE test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestRunSkipUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks skip of test test run
     *
     * @param testRunCount
     * @param earSideType
     */
    fun trackRunSkip(testRunCount: Int, earSideType: EarSideType) {
        // Run count and ear side are taken per call, and the test type is fixed when the instance
        // is built. Frequency comes only from withFrequency with its default.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestRuns(testRunCount)
            .withFrequency()
            .withEarSide(earSideType)
            .withTestType(testType)

        // Uses plain track, not trackStart.
        val event = TestRunSkipTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
