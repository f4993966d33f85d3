/*
 * Sends one analytics event marking a login, with only the auth flow source as its properties.
 */
package io.mimi.sdk.authflow.step.login

import io.mimi.sdk.authflow.analytics.LoginTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackLoginUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackLoginUseCase {

    /**
     * Unlike the start and finish events, no flow key is set here.
     */
    override fun invoke(): Unit =
        analyticsService.track(
            event = LoginTrackingEvent(
                properties = emptyMap<String, String>().addAuthFlowSource(),
            ),
        )
}
