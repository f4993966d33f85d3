/*
 * Reports the end of the test flow. The event carries the base SDK properties and, when a test
 * type is known, its enum name under test_type.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType

class TrackTestFlowFinishUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121",
    ),
) {
    fun track(testType: TestType?) {
        // A null testType leaves the test_type key out rather than storing a value. The map holds
        // only non-null values.
        val properties = mapOf<String, Any>().withBaseProperties()
            .let { if (testType != null) it.withTestType(testType) else it }
        val event = TestFlowFinishTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
