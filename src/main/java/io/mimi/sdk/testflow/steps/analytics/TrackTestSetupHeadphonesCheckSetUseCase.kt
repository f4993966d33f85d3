/*
 * Sends a headphones-check-set event for test setup. Its property map is built only from the base
 * properties and the test type, and it is sent through track rather than the trackStart used when
 * the check screen appears.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupHeadphonesCheckSetTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupHeadphonesCheckSetUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackHeadphonesCheckSet() {
        val properties = mapOf<String, Any>()
            .withBaseProperties()
            .withTestType(testType)
        val event = TestSetupHeadphonesCheckSetTrackingEvent(properties = properties)
        // Each call sends one separate event.
        analyticsService.track(event)
    }
}
