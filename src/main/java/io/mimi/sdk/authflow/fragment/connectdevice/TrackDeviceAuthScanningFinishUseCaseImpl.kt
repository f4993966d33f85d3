/*
 * Invoking it tracks one scanning-finish event, with properties built from an empty map via
 * addAuthFlowSource.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackDeviceAuthScanningFinishUseCaseImpl(
    private val analytics: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"
    )
) : TrackDeviceAuthScanningFinishUseCase {

    override fun invoke() {
        // This goes through track, whereas the scanning-start tracker calls trackStart on the same
        // kind of service.
        analytics.track(
            DeviceAuthScanningFinishTrackingEvent(
                properties = emptyMap<String, Any?>().addAuthFlowSource()
            )
        )
    }
}
