/*
 * Start-type analytics event for onboarding, paired by name with the onboarding-complete event.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingStartEvent

/**
 * Because finishEventName comes before properties, a caller that keeps the defaults must pass
 * properties by name.
 */
internal data class ProfileOnboardingStartEvent(
    override val eventName: String = "Profile Onboarding Start",
    private val finishEventName: String = "Profile Onboarding Complete",
    override val properties: Map<String, Any?>
) : TrackingStartEvent {
    /**
     * Returns finishEventName, by default "Profile Onboarding Complete", the name
     * ProfileOnboardingCompleteEvent uses.
     */
    override val startEventName: String
        get() = finishEventName
}
