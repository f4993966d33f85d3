/*
 * Records a successful sign-up event, with properties built by addAuthFlowSource, through the core
 * analytics service.
 */
package io.mimi.sdk.authflow.step.signup.result

import io.mimi.sdk.authflow.analytics.SignUpTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

/**
 * The default analytics service comes from MimiCore.instance at construction time, and a different
 * one can be passed in instead.
 */
internal class TrackSignUpUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("YOUR_ANALYTICS_API_KEY"),
) : TrackSignUpUseCase {
    override fun invoke() {
        val event = SignUpTrackingEvent(
            properties = mapOf<String, Any?>()
                .addAuthFlowSource(),
        )
        analyticsService.track(event)
    }
}
