/*
 * Sends a headphones-load event for test setup with only the base properties and the test type.
 * The load-attempt and load-failure trackers cover the neighbouring load events.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupHeadphonesLoadTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupHeadphonesLoadUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackHeadphonesLoad() {
        val properties = mapOf<String, Any>()
            .withBaseProperties()
            .withTestType(testType)
        val event = TestSetupHeadphonesLoadTrackingEvent(properties = properties)
        // Nothing here checks whether a load actually happened; each call sends one event.
        analyticsService.track(event)
    }
}
