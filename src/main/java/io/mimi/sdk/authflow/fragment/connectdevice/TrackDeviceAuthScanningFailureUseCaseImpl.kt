/*
 * Invoking it tracks one scanning-failure event; unlike the exception tracker, it takes no
 * exception and attaches no error details.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackDeviceAuthScanningFailureUseCaseImpl(
    private val analytics: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"
    )
) : TrackDeviceAuthScanningFailureUseCase {

    override fun invoke() {
        // Properties start as an empty map and only pass through addAuthFlowSource.
        analytics.track(
            DeviceAuthScanningFailureTrackingEvent(
                properties = emptyMap<String, Any?>().addAuthFlowSource()
            )
        )
    }
}
