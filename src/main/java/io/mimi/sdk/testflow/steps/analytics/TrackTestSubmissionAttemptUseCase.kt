/*
 * Sends a TestSubmissionAttemptTrackingEvent that carries only the base properties and the test
 * type, which are added in that order to an empty map. track returns the result of the analytics
 * service's track call, and that service defaults to the one from MimiCore.instance.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSubmissionAttemptTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSubmissionAttemptUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    fun track() =
        analyticsService.track(
            TestSubmissionAttemptTrackingEvent(properties = emptyMap<String, Any>().withBaseProperties().withTestType(testType))
        )
}
