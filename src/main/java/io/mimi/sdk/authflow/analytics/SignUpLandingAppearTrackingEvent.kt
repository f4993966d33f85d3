package io.mimi.sdk.authflow.analytics

import io.mimi.sdk.common.annotations.MsdkInternalApi
import io.mimi.sdk.core.internal.analytics.TrackingEvent

/**
 * Fired when SDK's Landing Screen for sign up flow appears on Partner App
 * */
@MsdkInternalApi
data class SignUpLandingAppearTrackingEvent(
    override val eventName: String = "Sign Up Landing Appear",
    override val properties: Map<String, Any?>
) : TrackingEvent
