/*
 * Invoking it reports a scanning start through trackStart rather than track; the restart tracker
 * delegates here by default, so restarts produce the same event.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackDeviceAuthScanningStartUseCaseImpl(
    private val analytics: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"
    )
) : TrackDeviceAuthScanningStartUseCase {

    override fun invoke() {
        // Properties are an empty map passed through addAuthFlowSource.
        analytics.trackStart(
            DeviceAuthCameraScanningStartTrackingEvent(
                properties = emptyMap<String, Any?>().addAuthFlowSource()
            )
        )
    }
}
