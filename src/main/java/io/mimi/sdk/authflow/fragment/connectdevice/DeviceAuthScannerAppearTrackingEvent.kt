/*
 * Tracking event whose name defaults to "Device Auth Scanner Appear"; callers must supply the
 * properties map, which may hold null values.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class DeviceAuthScannerAppearTrackingEvent(override val eventName: String = "Device Auth Scanner Appear",
                                                override val properties: Map<String, Any?>): TrackingEvent
