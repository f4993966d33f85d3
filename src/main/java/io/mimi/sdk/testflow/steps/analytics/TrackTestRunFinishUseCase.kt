package io.mimi.sdk.testflow.steps.analytics

import io.mimi.hte.EarSideType
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestRunFinishTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withFrequency
import io.mimi.sdk.testflow.analytics.withEarSide
import io.mimi.sdk.testflow.analytics.withTestRuns
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track finish of actual HTE test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestRunFinishUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks finish of test run
     *
     * @param testRunCount
     * @param earSideType
     */
    fun trackRunFinish(testRunCount: Int, earSideType: EarSideType) {
        // The caller supplies the run count and ear side on every call, and the test type stays
        // fixed per instance. The frequency always comes from withFrequency, never from a
        // caller.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestRuns(testRunCount)
            .withFrequency()
            .withEarSide(earSideType)
            .withTestType(testType)

        // Uses track, not trackStart.
        val event = TestRunFinishTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
