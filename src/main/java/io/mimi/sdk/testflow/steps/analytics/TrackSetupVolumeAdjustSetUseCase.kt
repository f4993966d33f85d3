/*
 * Reports the volume chosen during setup. It sends a TestSetupVolumeAdjustSetTrackingEvent whose
 * properties hold the volume, the base fields and the test type, using the default MimiCore
 * analytics service unless another one is injected.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupVolumeAdjustSetTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackSetupVolumeAdjustSetUseCase(
        private val testType: TestType,
        private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE")
) {

    fun track(volume: Int) {
        // The volume is the only event-specific entry, keyed "volume". The extensions then add the
        // base and test-type entries to this map.
        val properties = mapOf<String, Any>("volume" to volume)
                .withBaseProperties()
                .withTestType(testType)
        val mediaEvent = TestSetupVolumeAdjustSetTrackingEvent(properties = properties)
        analyticsService.track(mediaEvent)
    }
}
