/*
 * Records that the password-reset screen appeared: each invoke sends one event whose properties
 * start as an empty map and gain the auth-flow source.
 */
package io.mimi.sdk.authflow.step.password.input

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.authflow.step.password.ResetPasswordAppearTrackingEvent
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackPasswordResetAppearUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("YOUR_ANALYTICS_KEY"),
) : TrackPasswordResetAppearUseCase {
    override fun invoke() {
        val properties = emptyMap<String, Any>().addAuthFlowSource()
        val trackingEvent = ResetPasswordAppearTrackingEvent(properties = properties)
        analyticsService.track(trackingEvent)
    }
}
