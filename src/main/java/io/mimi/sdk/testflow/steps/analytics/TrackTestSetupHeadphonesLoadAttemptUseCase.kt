/*
 * Records a headphones load attempt in test setup as an analytics event. The load and load-failure
 * trackers in this package send the same base properties and test type for the related load
 * events.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupHeadphonesLoadAttemptTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupHeadphonesLoadAttemptUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackHeadphonesLoadAttempt() {
        val properties = mapOf<String, Any>()
            .withBaseProperties()
            .withTestType(testType)
        val event = TestSetupHeadphonesLoadAttemptTrackingEvent(properties = properties)
        // This is sent with track, so reporting both an attempt and its outcome takes two separate
        // calls on two trackers.
        analyticsService.track(event)
    }
}
