/*
 * Sends one tracking event with no caller values except the test type. The properties start empty,
 * then gain the profile defaults, then the test type's name.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType

internal class TrackProfileLaunchPersonalizationVisualizationUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    fun track(testType: TestType) {
        // withTestType runs after the defaults and uses Map.plus, so if the defaults ever held
        // "test_type", the test type's name would replace it.
        analyticsService.track(
            ProfileLaunchPersonalizationVisualizationTrackingEvent(
                properties = emptyMap<String, Any>().withProfileDefaults().withTestType(testType)
            )
        )
    }
}
