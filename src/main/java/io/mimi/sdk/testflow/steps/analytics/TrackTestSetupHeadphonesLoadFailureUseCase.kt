/*
 * Reports a failed headphones load in test setup. The caught exception is turned into error
 * properties and sent together with the base properties and the test type.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupHeadphonesLoadFailureTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupHeadphonesLoadFailureUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        secret = "212206ABD6DCD64BD15B604EA21E14862D7C2BA11041EAD6030E3013007016BE"
    )
) {
    fun trackHeadphonesLoadFailure(exception: Exception) {
        val properties = mapOf<String, Any>()
            .withBaseProperties()
            .withTestType(testType)
            .buildErrorProperties(exception)
        val event = TestSetupHeadphonesLoadFailureTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
