package io.mimi.sdk.testflow.steps.analytics

import io.mimi.hte.EarSideType
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestRunFailureTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withFrequency
import io.mimi.sdk.testflow.analytics.withEarSide
import io.mimi.sdk.testflow.analytics.withTestRuns
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track actual HTE test failure
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestRunFailureUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks test run failure
     *
     * @param testRunCount
     * @param earSideType
     */
    fun trackRunFailure(testRunCount: Int, earSideType: EarSideType) {
        // Run count and ear side come from each call, while the test type is fixed per instance.
        // One instance can therefore serve every run and both ears. Frequency is never a caller
        // input, because withFrequency takes none.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestRuns(testRunCount)
            .withFrequency()
            .withEarSide(earSideType)
            .withTestType(testType)

        // Uses plain track, unlike the interruption start event.
        val event = TestRunFailureTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
