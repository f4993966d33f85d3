/*
 * Records an analytics event when an HTE test run is restarted. It uses the same property chain as
 * pause, resume, finish, failure and skip, and differs only in the event type it sends.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.hte.EarSideType
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestRunRestartTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withFrequency
import io.mimi.sdk.testflow.analytics.withEarSide
import io.mimi.sdk.testflow.analytics.withTestRuns
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track restart of actual HTE test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestRunRestartUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks restart of test test run
     *
     * @param testRunCount
     * @param earSideType
     */
    fun trackRunRestart(testRunCount: Int, earSideType: EarSideType) {
        // The test type comes from the constructor, while the run count and ear side come from the
        // caller. Restarting run 2 on one ear therefore sends 2 with that side, and frequency
        // takes no input.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestRuns(testRunCount)
            .withFrequency()
            .withEarSide(earSideType)
            .withTestType(testType)

        val event = TestRunRestartTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
