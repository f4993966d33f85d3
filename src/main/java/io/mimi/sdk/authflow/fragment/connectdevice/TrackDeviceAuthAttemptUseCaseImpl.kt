/*
 * Records a device authorization attempt as an analytics event whose properties are built by
 * passing an empty map through addAuthFlowSource.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackDeviceAuthAttemptUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) : TrackDeviceAuthAttemptUseCase {
    override fun invoke() {
        val event = DeviceAuthAttemptEvent(
            properties = emptyMap<String, Any>().addAuthFlowSource()
        )
        analyticsService.track(event)
    }
}
