/*
 * Sends an event when the familiarity step appears during setup. The event holds the test type
 * fixed at construction and the base properties.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupFamiliarityAppearTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

class TrackTestSetupFamiliarityAppearUseCase internal constructor(
    private val testType: TestType,
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * The test type is added before the base properties, and the values keep their original types,
     * as in the other setup-prompt events that do not use mapValues.
     */
    fun track() {
        val event =
            TestSetupFamiliarityAppearTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withTestType(testType)
                        .withBaseProperties(),
            )
        analyticsService.track(event)
    }
}
