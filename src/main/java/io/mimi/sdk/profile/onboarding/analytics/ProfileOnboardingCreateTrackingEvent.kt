/*
 * Tracking event whose name defaults to a fixed label and whose properties the caller supplies.
 */
package io.mimi.sdk.profile.onboarding.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class ProfileOnboardingCreateTrackingEvent(
    override val eventName: String = "Profile Onboarding Create",
    override val properties: Map<String, Any?>
) : TrackingEvent
