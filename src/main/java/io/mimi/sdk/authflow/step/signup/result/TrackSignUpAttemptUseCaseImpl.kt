/*
 * Records a sign-up attempt event, with properties built by addAuthFlowSource, through the core
 * analytics service.
 */
package io.mimi.sdk.authflow.step.signup.result

import io.mimi.sdk.authflow.analytics.SignUpAttemptTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

/**
 * The default service is fetched from MimiCore.instance when the object is constructed, so the
 * core instance must be available at that point.
 */
internal class TrackSignUpAttemptUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("YOUR_ANALYTICS_API_KEY"),
) : TrackSignUpAttemptUseCase {
    override fun invoke() {
        // The properties start from an empty map, and addAuthFlowSource supplies the only
        // contents.
        val event = SignUpAttemptTrackingEvent(
            properties = mapOf<String, Any?>()
                .addAuthFlowSource(),
        )
        analyticsService.track(event)
    }
}
