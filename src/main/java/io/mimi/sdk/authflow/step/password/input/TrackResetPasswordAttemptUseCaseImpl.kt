/*
 * Records a password-reset attempt: each invoke sends one event to the analytics service, carrying
 * an empty map extended with the auth-flow source.
 */
package io.mimi.sdk.authflow.step.password.input

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.authflow.step.password.ResetPasswordAttemptTrackingEvent
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackResetPasswordAttemptUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "YOUR_ANALYTICS_KEY")
    ) : TrackResetPasswordAttemptUseCase {

    override fun invoke() {
        val properties = emptyMap<String, Any>().addAuthFlowSource()
        val event = ResetPasswordAttemptTrackingEvent(properties = properties)
        analyticsService.track(event)
    }
}
