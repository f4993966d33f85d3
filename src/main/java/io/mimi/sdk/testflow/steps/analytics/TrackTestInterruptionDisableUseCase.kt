/*
 * Reports a TestInterruptionDisableTrackingEvent. Its properties are the base fields, the test
 * type, the interruption Reason and the test run count, chained in that order. The analytics
 * service and the run count can both be injected; otherwise they are MimiCore's service and 1.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestInterruptionDisableTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withInterruption
import io.mimi.sdk.testflow.analytics.withTestRuns
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestInterruptionDisableUseCase(
        private val testType: TestType,
        private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"),
        private val testRunsCount: Int = 1
) {

    fun track(reason: Reason) {
        val properties = mapOf<String, Any>()
                .withBaseProperties()
                .withTestType(testType)
                .withInterruption(reason)
                .withTestRuns(testRunsCount)
        val trackingEvent = TestInterruptionDisableTrackingEvent(properties = properties)
        analyticsService.track(trackingEvent)
    }
}
