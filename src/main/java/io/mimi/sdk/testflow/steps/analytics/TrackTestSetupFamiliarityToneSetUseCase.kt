/*
 * Reports whether the familiarity tone was switched on or off. Each trackFamiliarityToneSet call
 * sends one tone-set event carrying the flag, the test type and the base properties.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupFamiliarityToneSetTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupFamiliarityToneSetUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackFamiliarityToneSet(enabled: Boolean) {
        // This has the same shape as the noise-set event: a single "enabled" Boolean entry, then
        // the test type and the base properties added in that order.
        val properties = mapOf<String, Any>("enabled" to enabled)
            .withTestType(testType)
            .withBaseProperties()
        val event = TestSetupFamiliarityToneSetTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
