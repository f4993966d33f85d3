/*
 * Plain analytics event named "Profile Onboarding Complete"; the caller must supply its
 * properties.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

data class ProfileOnboardingCompleteEvent(
    override val eventName: String = "Profile Onboarding Complete",
    override val properties: Map<String, Any?>
) : TrackingEvent
