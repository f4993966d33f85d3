/*
 * Sends one analytics event recording that the familiarity setup step failed. The event holds only
 * the test type and the base properties added by the shared map extensions.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupFamiliarityFailureTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupFamiliarityFailureUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackFamiliarityFailure() {
        val properties = mapOf<String, Any>()
            .withTestType(testType)
            .withBaseProperties()
        val event = TestSetupFamiliarityFailureTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
