/*
 * Records the end of a login auth flow as one analytics event. Its properties are flow=login plus
 * the auth flow source added by addAuthFlowSource.
 */
package io.mimi.sdk.authflow.step.login

import io.mimi.sdk.authflow.analytics.AuthFlowFinishTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackAuthFlowFinishLoginUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackAuthFlowFinishLoginUseCase {

    /**
     * Sends through track, whereas the matching start use case sends the same properties through
     * trackStart.
     */
    override fun invoke(): Unit =
        analyticsService.track(
            event = AuthFlowFinishTrackingEvent(
                properties = mapOf("flow" to "login").addAuthFlowSource(),
            ),
        )
}
