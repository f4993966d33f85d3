/*
 * Sends one analytics event per camera permission result, carrying the granted flag in a map
 * passed through addAuthFlowSource.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

/**
 * Without an argument, construction fetches the analytics service from MimiCore.instance, using
 * the key string shared by the sibling trackers.
 */
class TrackDeviceAuthCameraPermissionRequestUseCaseImpl(
    private val analytics: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"
    )
) : TrackDeviceAuthCameraPermissionRequestUseCase {

    override fun trackPermissionResult(granted: Boolean) {
        analytics.track(
            DeviceAuthCameraPermissionRequestTrackingEvent(
                properties = mapOf(
                        "granted" to granted,
                    ).addAuthFlowSource()
            )
        )
    }
}
