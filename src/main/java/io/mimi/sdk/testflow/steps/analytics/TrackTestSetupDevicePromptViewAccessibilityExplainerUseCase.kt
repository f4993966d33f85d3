/*
 * Sends an event when the accessibility explainer is opened from the setup device prompt. The
 * properties are base values plus the fixed test type, all turned into strings.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupDevicePromptViewAccessibilityExplainerTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

class TrackTestSetupDevicePromptViewAccessibilityExplainerUseCase internal constructor(
    private val testType: TestType,
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    fun track() {
        // The builder chain matches the other device-prompt use cases: base properties, then the
        // test type, then a mapValues step that stores every value as its toString() text. The
        // event therefore gets string values only.
        val event =
            TestSetupDevicePromptViewAccessibilityExplainerTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withBaseProperties()
                        .withTestType(testType)
                        .mapValues { it.value.toString() },
            )
        analyticsService.track(event)
    }
}
