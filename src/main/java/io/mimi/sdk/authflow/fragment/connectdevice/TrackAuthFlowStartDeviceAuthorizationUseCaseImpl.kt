/*
 * Sends the auth-flow start event for the device-authorization flow through an analytics service
 * taken, by default, from the MimiCore instance.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.AuthFlowStartTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackAuthFlowStartDeviceAuthorizationUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) : TrackAuthFlowStartDeviceAuthorizationUseCase {
    override fun invoke() {
        val event = AuthFlowStartTrackingEvent(
            properties = mapOf("flow" to "deviceAuthorization").addAuthFlowSource()
        )
        // Uses trackStart, whereas the matching finish use case sends its event with track.
        analyticsService.trackStart(event)
    }
}
