/*
 * Sends the TestSetupStartTrackingEvent through the analytics service. Unlike the other use cases
 * here, it calls trackStart rather than track. Its property chain also adds the test type before
 * the base properties, and track returns whatever trackStart returns.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestSetupStartTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

internal class TrackTestSetupStartUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) {
    fun track() =
        analyticsService.trackStart(
            TestSetupStartTrackingEvent(properties = mapOf<String, Any>().withTestType(testType).withBaseProperties())
        )
}
