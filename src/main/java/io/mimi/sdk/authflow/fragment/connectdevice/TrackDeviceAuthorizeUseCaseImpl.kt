/*
 * Invoking it tracks one authorize event whose properties come only from applying
 * addAuthFlowSource to an empty map.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

/**
 * The analytics default is resolved from MimiCore.instance whenever no service is passed to the
 * constructor.
 */
class TrackDeviceAuthorizeUseCaseImpl(
    private val analytics: AnalyticsService = MimiCore.instance.getAnalyticsService(
        "21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"
    )
) : TrackDeviceAuthorizeUseCase {

    override fun invoke() {
        analytics.track(
            DeviceAuthorizeTrackingEvent(
                properties = emptyMap<String, Any?>().addAuthFlowSource()
            )
        )
    }
}
