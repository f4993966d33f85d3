/*
 * Records a successful password-reset request by sending one event whose properties are an empty
 * map extended with the auth-flow source.
 */
package io.mimi.sdk.authflow.step.password.input

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.authflow.step.password.ResetPasswordTrackingEvent
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackResetPasswordUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("YOUR_ANALYTICS_KEY"),
) : TrackResetPasswordUseCase {
    override fun invoke() {
        val properties = emptyMap<String, Any>().addAuthFlowSource()
        val trackingEvent = ResetPasswordTrackingEvent(properties = properties)
        analyticsService.track(trackingEvent)
    }
}
