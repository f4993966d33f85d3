/*
 * Reports that the headphones check screen appeared during test setup by sending an event built
 * from the base properties and the test type.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupHeadphonesCheckAppearsTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupHeadphonesCheckAppearsUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackHeadphonesCheckAppears() {
        val properties = mapOf<String, Any>()
            .withBaseProperties()
            .withTestType(testType)
        val event = TestSetupHeadphonesCheckAppearsTrackingEvent(properties = properties)
        // Like the selection-appears tracker, this calls trackStart instead of track, which the
        // other setup trackers here use.
        analyticsService.trackStart(event)
    }
}
