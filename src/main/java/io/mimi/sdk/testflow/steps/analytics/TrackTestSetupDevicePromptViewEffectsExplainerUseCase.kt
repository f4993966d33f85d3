/*
 * Reports that the effects explainer was viewed from the setup device prompt. It sends the base
 * properties and the constructor's test type, each value stringified, through track.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupDevicePromptViewEffectsExplainerTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

class TrackTestSetupDevicePromptViewEffectsExplainerUseCase internal constructor(
    private val testType: TestType,
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    fun track() {
        // mapValues runs last so that values added by both helpers are converted to strings. If it
        // were moved earlier, any value added afterwards would keep its original type.
        val event =
            TestSetupDevicePromptViewEffectsExplainerTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withBaseProperties()
                        .withTestType(testType)
                        .mapValues { it.value.toString() },
            )
        analyticsService.track(event)
    }
}
