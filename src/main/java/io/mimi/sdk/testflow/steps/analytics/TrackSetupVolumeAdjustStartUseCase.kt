/*
 * Sends a TestSetupVolumeAdjustStartTrackingEvent that carries only the base properties and the
 * test type. The analytics service comes from MimiCore by default and can be swapped through the
 * constructor.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupVolumeAdjustStartTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackSetupVolumeAdjustStartUseCase(
        private val testType: TestType,
        private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE")
) {

    fun track() {
        val properties = mapOf<String, Any>()
                .withBaseProperties()
                .withTestType(testType)
        val trackingEvent = TestSetupVolumeAdjustStartTrackingEvent(properties = properties)
        // This event goes through trackStart rather than track, unlike the other setup
        // volume-adjust events here.
        analyticsService.trackStart(trackingEvent)
    }
}
