/*
 * Records the chosen headphones in test setup. It sends the calibration flag, the base properties,
 * the test type and any headphone name and id.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupHeadphonesSelectionTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupHeadphonesSelectionUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackHeadphonesSelection(calibrated: Boolean, headphones: Headphone?) {
        val properties = mapOf<String, Any>("calibrated" to calibrated)
            .withBaseProperties()
            .withTestType(testType)
            .toMutableMap()

        // Null headphones, or a null name or id, leaves that key out. For example, headphones =
        // null with calibrated = true gives only "calibrated" plus the shared properties.
        headphones?.name?.let { properties["headphones"] = it }
        headphones?.id?.let { properties["headphones_id"] = it }

        val event = TestSetupHeadphonesSelectionTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
