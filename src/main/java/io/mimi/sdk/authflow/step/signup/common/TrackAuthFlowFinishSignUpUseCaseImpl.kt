/*
 * Reports the end of the sign-up auth flow by sending a finish event through track, tagged with
 * flow signUp and the auth flow source. The analytics service defaults to the one from MimiCore
 * but can be passed in.
 */
package io.mimi.sdk.authflow.step.signup.common

import io.mimi.sdk.authflow.analytics.AuthFlowFinishTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackAuthFlowFinishSignUpUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) : TrackAuthFlowFinishSignUpUseCase {

    override fun invoke() {
        val properties = mapOf(
            "flow" to "signUp"
        ).addAuthFlowSource()
        val finishTrackingEvent = AuthFlowFinishTrackingEvent(properties = properties)
        analyticsService.track(finishTrackingEvent)
    }
}
