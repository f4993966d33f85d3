/*
 * Sends one onboarding tracking event per call to track, carrying only what withProfileDefaults
 * adds to an empty property map.
 */
package io.mimi.sdk.profile.onboarding.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.withProfileDefaults

/**
 * The default service is fetched from MimiCore.instance when this object is constructed.
 */
internal class TrackProfileOnboardingCreateUseCase(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {

    fun track() {
        val baseProps: Map<String, Any?> = emptyMap()
        val properties = baseProps.withProfileDefaults()
        val event = ProfileOnboardingCreateTrackingEvent(properties = properties)

        analyticsService.track(event)
    }
}
