/*
 * Reports that the login credentials content appeared, by sending one analytics event whose
 * properties hold only the auth flow source.
 */
package io.mimi.sdk.authflow.step.login

import io.mimi.sdk.authflow.analytics.LoginCredentialsAppearTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackLoginCredentialsAppearUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackLoginCredentialsAppearUseCase {

    /**
     * Starting from an empty map means the event's properties are exactly what addAuthFlowSource
     * adds.
     */
    override fun invoke(): Unit =
        analyticsService.track(
            event = LoginCredentialsAppearTrackingEvent(
                properties = emptyMap<String, String>().addAuthFlowSource(),
            ),
        )
}
