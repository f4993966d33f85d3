/*
 * Records the ambient loudness rating chosen on the environment setup step. It builds an event
 * from the constructor's test type, the base properties and that rating, then sends it through
 * track.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.hte.AmbientLoudnessRating
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupEnvironmentSetTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withLoudnessRating
import io.mimi.sdk.testflow.analytics.withTestType

class TrackTestSetupEnvironmentSetUseCase internal constructor(
    private val testType: TestType,
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * The rating is supplied per call and the test type per instance, so one object can report
     * repeated rating choices for a single test type.
     */
    fun track(loudnessRating: AmbientLoudnessRating) {
        val event =
            TestSetupEnvironmentSetTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withTestType(testType)
                        .withBaseProperties()
                        .withLoudnessRating(loudnessRating),
            )
        analyticsService.track(event)
    }
}
