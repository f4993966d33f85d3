/*
 * Reports that the device prompt appeared during setup, with the base properties and the
 * constructor's test type. Every property value is converted to a string before the event is
 * built.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupDevicePromptAppearsTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

class TrackTestSetupDevicePromptAppearsUseCase internal constructor(
    private val testType: TestType,
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    fun track() {
        // The last step, mapValues, replaces each value with its toString() result, so the event
        // receives a Map<String, String>. For example, an Int value 3 would become "3". The keys
        // stay as they were.
        val event =
            TestSetupDevicePromptAppearsTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withBaseProperties()
                        .withTestType(testType)
                        .mapValues { it.value.toString() },
            )
        analyticsService.track(event)
    }
}
