/*
 * Records an analytics event when a paused HTE test run resumes. Each call builds a new property
 * map from the instance's test type plus the caller's run count and ear side, wraps it in a resume
 * event and sends it with track.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.hte.EarSideType
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestRunResumeTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withFrequency
import io.mimi.sdk.testflow.analytics.withEarSide
import io.mimi.sdk.testflow.analytics.withTestRuns
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track resuming of actual HTE test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestRunResumeUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks resumption of test run
     *
     * @param testRunCount
     * @param earSideType
     */
    fun trackRunResume(testRunCount: Int, earSideType: EarSideType) {
        // Nothing is kept between calls, so a resume takes no values from any earlier pause event;
        // the caller supplies the run count and ear side again.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestRuns(testRunCount)
            .withFrequency()
            .withEarSide(earSideType)
            .withTestType(testType)

        val event = TestRunResumeTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
