/*
 * Records a sign-up landing appearance analytics event. An empty property map gets the auth flow
 * source added, is wrapped in SignUpLandingAppearTrackingEvent and is passed to the analytics
 * service.
 */
package io.mimi.sdk.authflow.step.signup.welcome

import io.mimi.sdk.authflow.analytics.SignUpLandingAppearTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackSignUpLandingAppearUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackSignUpLandingAppearUseCase {
    override fun invoke() {
        val properties = mapOf<String, String>().addAuthFlowSource()
        val trackingEvent = SignUpLandingAppearTrackingEvent(
            properties = properties,
        )
        analyticsService.track(trackingEvent)
    }
}
