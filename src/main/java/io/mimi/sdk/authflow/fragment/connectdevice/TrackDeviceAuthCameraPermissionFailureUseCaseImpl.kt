/*
 * Records a camera permission failure during device authorization as an event whose properties
 * start empty and then pass through addAuthFlowSource.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackDeviceAuthCameraPermissionFailureUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) : TrackDeviceAuthCameraPermissionFailureUseCase {
    /**
     * Takes no arguments, so the event carries no detail about why the permission failed.
     */
    override fun invoke() {
        val event = DeviceAuthCameraPermissionFailureTrackingEvent(
            properties = emptyMap<String, Any>().addAuthFlowSource()
        )
        analyticsService.track(event)
    }
}
