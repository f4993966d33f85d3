/*
 * Reports the start of the test flow through trackStart rather than track. It attaches the base
 * SDK properties and whether TalkBack accessibility is on.
 */
package io.mimi.sdk.testflow.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackTestFlowStartUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121",
    ),
) {
    fun track(isAccessibilityTalkBackEnabled: Boolean) {
        val properties = mapOf<String, Any>()
            .withBaseProperties()
            .addTalkBackState(isAccessibilityTalkBackEnabled)

        val event = TestFlowStartTrackingEvent(properties = properties)
        analyticsService.trackStart(event)
    }

    /**
     * This member extension adds accessibility_talkback_enabled and returns a new map. It can only
     * be called with this use case in scope.
     */
    fun Map<String, Any>.addTalkBackState(isTalkBackEnabled: Boolean): Map<String, Any> {
        return this + mapOf("accessibility_talkback_enabled" to isTalkBackEnabled)
    }
}
