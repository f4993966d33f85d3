/*
 * Turns an exception into a single failure analytics event: buildErrorProperties derives error
 * properties from it on an empty map, then addAuthFlowSource is applied.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties

class TrackDeviceAuthFailureUseCaseImpl(
    private val analytics: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"
    )
) : TrackDeviceAuthFailureUseCase {

    override fun trackException(exception: Exception) {
        // The starting map is empty, so the event carries only what these two extension functions
        // put in.
        analytics.track(
            DeviceAuthFailureTrackingEvent(
                properties = emptyMap<String, Any>().buildErrorProperties(exception).addAuthFlowSource()
            )
        )
    }
}
