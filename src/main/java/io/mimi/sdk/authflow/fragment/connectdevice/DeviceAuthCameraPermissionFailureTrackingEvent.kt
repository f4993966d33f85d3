/*
 * Tracking event with the default name "Device Auth Camera Permission Failure"; callers must pass
 * a properties map, and its values may be null.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class DeviceAuthCameraPermissionFailureTrackingEvent(override val eventName: String = "Device Auth Camera Permission Failure",
                                                          override val properties: Map<String, Any?>): TrackingEvent
