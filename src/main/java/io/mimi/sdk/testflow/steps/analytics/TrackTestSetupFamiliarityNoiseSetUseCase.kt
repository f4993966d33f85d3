/*
 * Reports whether the familiarity noise was switched on or off. Each call builds a map from the
 * flag, the test type and the base properties, then sends it as a noise-set event.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupFamiliarityNoiseSetTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupFamiliarityNoiseSetUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackFamiliarityNoiseSet(enabled: Boolean) {
        // The flag is stored as a Boolean under "enabled", for example false for off, before the
        // shared properties are chained on.
        val properties = mapOf<String, Any>("enabled" to enabled)
            .withTestType(testType)
            .withBaseProperties()
        val event = TestSetupFamiliarityNoiseSetTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
