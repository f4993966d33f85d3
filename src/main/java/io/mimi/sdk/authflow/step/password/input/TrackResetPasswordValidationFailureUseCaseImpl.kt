/*
 * Records that the entered email failed validation on the reset screen, sending one event with the
 * auth-flow source added to an empty property map.
 */
package io.mimi.sdk.authflow.step.password.input

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.authflow.step.password.ResetPasswordValidationFailureTrackingEvent
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackResetPasswordValidationFailureUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("YOUR_ANALYTICS_KEY"),
) : TrackResetPasswordValidationFailureUseCase {
    override fun invoke() {
        val properties = emptyMap<String, Any>().addAuthFlowSource()
        val trackingEvent = ResetPasswordValidationFailureTrackingEvent(properties = properties)
        analyticsService.track(trackingEvent)
    }
}
