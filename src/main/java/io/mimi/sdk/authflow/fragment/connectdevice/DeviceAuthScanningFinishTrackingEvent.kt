/*
 * Tracking event whose name defaults to "Device Auth Scanning Finish"; callers must supply the
 * properties map, which may hold null values.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class DeviceAuthScanningFinishTrackingEvent(override val eventName: String = "Device Auth Scanning Finish",
                                                 override val properties: Map<String, Any?>): TrackingEvent
