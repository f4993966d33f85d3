/*
 * Sends a setup-complete event that carries the test type fixed at construction and the base
 * properties.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupCompleteTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * The test type is captured once, so every track call from this instance reports the same type.
 */
class TrackTestSetupCompleteUseCase internal constructor(
    private val testType: TestType,
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * The test type is added before the base properties here, the reverse of the device-prompt use
     * cases.
     */
    fun track() {
        val event =
            TestSetupCompleteTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withTestType(testType)
                        .withBaseProperties(),
            )
        analyticsService.track(event)
    }
}
