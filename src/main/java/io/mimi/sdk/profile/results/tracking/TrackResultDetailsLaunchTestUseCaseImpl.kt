/*
 * Logs a test launch from result details. Starting from an empty map, it adds the test type and
 * then the profile defaults, and sends the event through track.
 */
package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults
import io.mimi.sdk.profile.analytics.withTestType
import io.mimi.sdk.testflow.activity.TestType

/**
 * Passing a different AnalyticsService replaces the service that MimiCore returns by default.
 */
internal class TrackResultDetailsLaunchTestUseCaseImpl(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackResultDetailsLaunchTestUseCase {
    override fun trackDetailsLaunchTest(testType: TestType) {
        val properties = emptyMap<String, String>()
            .withTestType(testType)
            .withProfileDefaults()

        val event = ResultDetailsLaunchTestTrackingEvent(properties = properties)

        analyticsService.track(event)
    }
}
