/*
 * Start-type tracking event named "Device Auth Scanning Start" by default, carrying
 * caller-supplied properties and a finish name that callers can override.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

@MsdkInternalApi
data class DeviceAuthCameraScanningStartTrackingEvent(override val eventName: String = "Device Auth Scanning Start",
                                                      override val properties: Map<String, Any?>,
                                                      val finishEventName: String = "Device Auth Scanning Finish") :
    TrackingStartEvent {
    /**
     * Returns finishEventName, which by default equals the default eventName of
     * DeviceAuthScanningFinishTrackingEvent.
     */
    override val startEventName: String
        get() = finishEventName
}
