/*
 * Sends a TestSetupVolumeAdjustTroubleshootTrackingEvent that holds only the base properties and
 * the test type. Each call to track builds a new property map and event, and the service defaults
 * to MimiCore's analytics service.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupVolumeAdjustTroubleshootTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackSetupVolumeAdjustTroubleshootUseCase(
        private val testType: TestType,
        private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE")
) {

    fun track() {
        val properties = mapOf<String, Any>()
                .withBaseProperties()
                .withTestType(testType)
        val trackingEvent = TestSetupVolumeAdjustTroubleshootTrackingEvent(properties = properties)
        // Sent with plain track, like the appear and set events, not with trackStart.
        analyticsService.track(trackingEvent)
    }
}
