/*
 * Defines the onboarding-estimate tracking event, which has a fixed default name and non-null
 * properties.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.internal.analytics.TrackingEvent

internal data class UserYearEstimateTrackingEvent(
    override val eventName: String = "Profile Onboarding Estimate",
    override val properties: Map<String, Any>
) : TrackingEvent
