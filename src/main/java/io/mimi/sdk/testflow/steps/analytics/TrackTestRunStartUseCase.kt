/*
 * Builds a test-run-start analytics event and hands it to the analytics service through
 * trackStart. The test type is fixed when the object is built, while the run count and ear side
 * come with each call, so one instance can report every run of the same test type.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.hte.EarSideType
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestRunStartTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withFrequency
import io.mimi.sdk.testflow.analytics.withEarSide
import io.mimi.sdk.testflow.analytics.withTestRuns
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestRunStartUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * Each property helper is called on the result of the one before, starting from an empty map.
     * The base properties come first, then the run count, the frequency, the ear side and the
     * constructor's test type. The final map becomes the event's properties.
     */
    fun track(testRunCount: Int, earSideType: EarSideType) {
        val event =
            TestRunStartTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withBaseProperties()
                        .withTestRuns(testRunCount)
                        .withFrequency()
                        .withEarSide(earSideType)
                        .withTestType(testType),
            )
        // This is the only use case here that sends through trackStart; the others call track.
        analyticsService.trackStart(event)
    }
}
