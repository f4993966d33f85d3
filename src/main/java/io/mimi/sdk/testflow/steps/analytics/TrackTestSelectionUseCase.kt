/*
 * Reports which test type was chosen on the selection step. It builds an event from the base
 * properties plus that type and sends it through the analytics service.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSelectionTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

class TrackTestSelectionUseCase internal constructor(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    /**
     * The test type is passed per call rather than fixed in the constructor, because the choice is
     * only known once the user picks. One instance can therefore report any type.
     */
    fun track(testType: TestType) {
        val event =
            TestSelectionTrackingEvent(
                properties =
                    emptyMap<String, Any>()
                        .withBaseProperties()
                        .withTestType(testType),
            )
        analyticsService.track(event)
    }
}
