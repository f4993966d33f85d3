/*
 * Reports a failed login to analytics. buildErrorProperties turns the exception into error
 * properties, the auth flow source is added, and the result is sent as a LoginFailureEvent.
 */
package io.mimi.sdk.authflow.step.login

import io.mimi.sdk.authflow.analytics.LoginFailureEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties

class TrackLoginFailureUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackLoginFailureUseCase {

    /**
     * Each helper returns a map, so the chain starts empty, gains the error properties built from
     * exception, then gains the source.
     */
    override fun trackFailure(exception: Exception): Unit =
        analyticsService.track(
            event = LoginFailureEvent(
                properties = emptyMap<String, String>()
                    .buildErrorProperties(exception = exception)
                    .addAuthFlowSource(),
            ),
        )
}
