/*
 * Sends the auth-flow finish event for the device-authorization flow through an analytics service,
 * which by default is taken from the MimiCore instance.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.AuthFlowFinishTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackAuthFlowFinishDeviceAuthorizationUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) : TrackAuthFlowFinishDeviceAuthorizationUseCase {
    override fun invoke() {
        // The flow property is extended by addAuthFlowSource, and the event is then sent with
        // track.
        val event = AuthFlowFinishTrackingEvent(
            properties = mapOf("flow" to "deviceAuthorization").addAuthFlowSource()
        )
        analyticsService.track(event)
    }
}
