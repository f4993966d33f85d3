/*
 * Records the start of a login auth flow as one analytics event. Its properties are flow=login
 * plus the auth flow source.
 */
package io.mimi.sdk.authflow.step.login

import io.mimi.sdk.authflow.analytics.AuthFlowStartTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackAuthFlowStartLoginUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackAuthFlowStartLoginUseCase {

    /**
     * Goes through trackStart rather than track; the finish counterpart uses track with identical
     * properties.
     */
    override fun invoke(): Unit =
        analyticsService.trackStart(
            event = AuthFlowStartTrackingEvent(
                properties = mapOf("flow" to "login").addAuthFlowSource(),
            ),
        )
}
