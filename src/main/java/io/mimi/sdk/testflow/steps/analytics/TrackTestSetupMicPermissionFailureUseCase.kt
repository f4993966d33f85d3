/*
 * Sends one analytics event recording that microphone permission failed during test setup. The
 * event holds only the test type and the base properties.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupMicPermissionFailureTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupMicPermissionFailureUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackMicPermissionFailure() {
        val properties = mapOf<String, Any>()
            .withTestType(testType)
            .withBaseProperties()
        val event = TestSetupMicPermissionFailureTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
