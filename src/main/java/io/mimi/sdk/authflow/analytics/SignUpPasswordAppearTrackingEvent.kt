package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * Fired when SDK's Password Screen for sign up flow appears on Partner App
 * */
@MsdkInternalApi
data class SignUpPasswordAppearTrackingEvent(
    override val eventName: String = "Sign Up Password Appear",
    override val properties: Map<String, Any?>
) : TrackingEvent
