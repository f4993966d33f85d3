/*
 * Builds a TestSetupVolumeAdjustAppearTrackingEvent from the base properties plus the test type
 * and sends it with track. The analytics service defaults to the one from MimiCore and can be
 * replaced through the constructor.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupVolumeAdjustAppearTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackSetupVolumeAdjustAppearUseCase(
        private val testType: TestType,
        private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE")
) {

    fun track() {
        // The map starts empty and holds no event-specific data; the two extensions add the shared
        // fields and the test type.
        val properties = mapOf<String, Any>().withBaseProperties().withTestType(testType)
        val mediaEvent = TestSetupVolumeAdjustAppearTrackingEvent(properties = properties)
        analyticsService.track(mediaEvent)
    }
}
