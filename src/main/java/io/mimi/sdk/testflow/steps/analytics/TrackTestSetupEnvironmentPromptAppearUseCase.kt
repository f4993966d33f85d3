/*
 * Sends an event when the environment prompt appears during setup, carrying the test type fixed at
 * construction and the base properties.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupEnvironmentPromptAppearTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

class TrackTestSetupEnvironmentPromptAppearUseCase internal constructor(
    private val testType: TestType,
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * Unlike the device-prompt events, the values here are passed as they are, without converting
     * them to strings.
     */
    fun track() {
        val event =
            TestSetupEnvironmentPromptAppearTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withTestType(testType)
                        .withBaseProperties(),
            )
        analyticsService.track(event)
    }
}
