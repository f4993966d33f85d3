/*
 * Records one analytics event when the practice pre-test finishes, tagged with base properties and
 * the test type given at construction. The default analytics service comes from MimiCore.instance
 * and is read once, when the object is built, not on each call.
 */
package io.mimi.sdk.testflow.steps.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.analytics.TestPracticeFinishTrackingEvent
import io.mimi.sdk.testflow.analytics.withBaseProperties
import io.mimi.sdk.testflow.analytics.withTestType

/**
 * Use case to track finish of practice pre-test
 *
 * @constructor
 *
 * @param testType
 * @param analyticsService
 */
internal class TrackTestPracticeFinishUseCase(
    private val testType: TestType,
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(secret = "YOUR_ANALYTICS_API_KEY")
) {

    /**
     * Tracks finish of practice pre-test
     *
     */
    fun trackPracticeFinish() {
        // The method takes no input, so every call on one instance builds the same property set.
        val properties = emptyMap<String, Any>()
            .withBaseProperties()
            .withTestType(testType)

        val event = TestPracticeFinishTrackingEvent(properties = properties)
        analyticsService.track(event = event)
    }
}
