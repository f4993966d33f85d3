/*
 * A data class for an analytics event whose name defaults to "Reset Password Appear". Callers
 * normally pass only the properties.
 */
package io.mimi.sdk.authflow.step.password

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

@MsdkInternalApi
internal data class ResetPasswordAppearTrackingEvent(
    override val eventName: String = "Reset Password Appear",
    override val properties: Map<String, Any?>
) : TrackingEvent
