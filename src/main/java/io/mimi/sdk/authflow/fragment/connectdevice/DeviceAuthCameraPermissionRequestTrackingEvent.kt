/*
 * Tracking event with the default name "Device Auth Camera Permission Request"; callers must pass
 * a properties map, and its values may be null.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class DeviceAuthCameraPermissionRequestTrackingEvent(override val eventName: String = "Device Auth Camera Permission Request",
                                                          override val properties: Map<String, Any?>): TrackingEvent
