/*
 * Reports a login attempt to analytics. The event carries no properties of its own, only the auth
 * flow source.
 */
package io.mimi.sdk.authflow.step.login

import io.mimi.sdk.authflow.analytics.LoginAttemptTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

/**
 * The default argument calls MimiCore.instance.getAnalyticsService when the object is constructed;
 * passing a service skips that call.
 */
class TrackLoginAttemptUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackLoginAttemptUseCase {
    override fun invoke(): Unit =
        analyticsService.track(
            event = LoginAttemptTrackingEvent(
                properties = emptyMap<String, String>().addAuthFlowSource(),
            ),
        )
}
