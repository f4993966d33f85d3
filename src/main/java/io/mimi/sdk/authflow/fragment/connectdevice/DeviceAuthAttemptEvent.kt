/*
 * Tracking event whose name defaults to "Device Auth Attempt"; callers must supply the properties
 * map.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
data class DeviceAuthAttemptEvent(override val eventName: String = "Device Auth Attempt",
                                  override val properties: Map<String, Any?>): TrackingEvent
