/*
 * Records a failed password-reset request: trackFailure turns the exception into error properties,
 * adds the auth-flow source, and sends one failure event to the analytics service.
 */
package io.mimi.sdk.authflow.step.password.input

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.authflow.step.password.ResetPasswordFailureTrackingEvent
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties

class TrackResetPasswordFailureUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("YOUR_ANALYTICS_KEY"),
) : TrackResetPasswordFailureUseCase {

    override fun trackFailure(exception: Exception) {
        // Error properties are built first from an empty map, then the source is added to that
        // result.
        val properties = emptyMap<String, Any>()
            .buildErrorProperties(exception)
            .addAuthFlowSource()

        val trackingEvent = ResetPasswordFailureTrackingEvent(properties = properties)

        analyticsService.track(trackingEvent)
    }
}
