/*
 * Records an analytics event when an HTE test run is paused. The test type is fixed per instance,
 * while trackRunPause takes the run count and ear side on each call, so one object can serve every
 * run and both ears.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.hte.EarSideType
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestRunPauseTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withFrequency
import io.mimi.sdk.testflow.analytics.withEarSide
import io.mimi.sdk.testflow.analytics.withTestRuns
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track pausing of actual HTE test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestRunPauseUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks pause of test test run
     *
     * @param testRunCount
     * @param earSideType
     */
    fun trackRunPause(testRunCount: Int, earSideType: EarSideType) {
        // Frequency is added with no argument, so the caller cannot set it. The map is rebuilt on
        // each call, so no values carry over from one pause to the next.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestRuns(testRunCount)
            .withFrequency()
            .withEarSide(earSideType)
            .withTestType(testType)

        val event = TestRunPauseTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
