/*
 * Sends a TestSetupMicPermissionRequestTrackingEvent that records whether the user granted the
 * microphone permission. trackPermissionGranted puts the flag under the "granted" key, adds the
 * test type and then the base properties, and hands the event to the analytics service.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupMicPermissionRequestTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * The analytics service defaults to one taken from MimiCore.instance, and a caller such as a test
 * can pass its own.
 */
internal class TrackTestSetupMicPermissionRequestUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    fun trackPermissionGranted(granted: Boolean) {
        analyticsService.track(
            TestSetupMicPermissionRequestTrackingEvent(
                properties = getTrackingPropertiesWithGranted(granted)
            )
        )
    }

    private fun getTrackingPropertiesWithGranted(granted: Boolean) =
        mapOf("granted" to granted).withTestType(testType)
            .withBaseProperties()
}
