/*
 * Sends a single analytics event, with no properties of its own, each time the scanner-appear use
 * case is invoked.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackDeviceAuthScannerAppearUseCaseImpl(
    private val analytics: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"
    )
) : TrackDeviceAuthScannerAppearUseCase {

    override fun invoke() {
        // The property map starts empty, with Any? values, so its contents come only from
        // addAuthFlowSource.
        analytics.track(
            DeviceAuthScannerAppearTrackingEvent(
                properties = emptyMap<String, Any?>().addAuthFlowSource()
            )
        )
    }
}
