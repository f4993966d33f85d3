/*
 * Records that the headphone calibration information was shown during test setup. The event
 * carries no data of its own beyond the base properties and the test type.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupHeadphoneCalibrationInfoTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupHeadphonesCalibrationInfoUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackHeadphonesCalibrationInfo() {
        val properties = mapOf<String, Any>()
            .withBaseProperties()
            .withTestType(testType)
        val event = TestSetupHeadphoneCalibrationInfoTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
