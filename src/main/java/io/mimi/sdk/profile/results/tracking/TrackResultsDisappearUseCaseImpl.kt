package io.mimi.sdk.profile.results.tracking

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults
import io.mimi.sdk.profile.analytics.withTestType
import io.mimi.sdk.testflow.activity.TestType

/**
 * Internal use case implementation for tracking when the test results disappear.
 *
 * The tracked event includes the test type and the profile defaults.
 */
class TrackResultsDisappearUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackResultsDisappearUseCase {

    /**
     * Tracks that the results for the given test type have disappeared.
     *
     * @param testType The type of test whose results were shown
     */
    override fun trackResultsDisappear(testType: TestType) {
        // The map is built fresh on every call, so no properties carry over from one event to the
        // next.
        val eventProperties =
            emptyMap<String, Any>()
                .withTestType(testType)
                .withProfileDefaults()

        // The event name is left to the event's default
        val event = TestResultsDisappearTrackingEvent(
            properties = eventProperties,
        )

        // The event goes to the injected service, or to the one the constructor default fetches
        // from MimiCore.
        analyticsService.track(event)
    }
}
