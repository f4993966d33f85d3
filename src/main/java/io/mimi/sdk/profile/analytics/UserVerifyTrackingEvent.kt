/*
 * Defines the verification tracking event, whose property map allows null values.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class UserVerifyTrackingEvent(
    override val eventName: String = "User Verify",
    override val properties: Map<String, Any?>
) : TrackingEvent
