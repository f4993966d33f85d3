/*
 * Records a failed setup activation for the test type given at construction. The event combines
 * the test type, the base properties and error properties built from the caught exception, then
 * goes out through track.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupActivationFailureTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupActivationFailureUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * The test type is added first, then the base properties. The map is then handed to
     * buildErrorProperties from the core analytics package together with the exception, and that
     * result becomes the event's properties. Any Exception subtype is accepted.
     */
    fun track(exception: Exception) {
        val event =
            TestSetupActivationFailureTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withTestType(testType)
                        .withBaseProperties()
                        .buildErrorProperties(exception),
            )
        analyticsService.track(event)
    }
}
