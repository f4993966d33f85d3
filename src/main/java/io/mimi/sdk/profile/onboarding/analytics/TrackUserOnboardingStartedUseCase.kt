/*
 * Reports the start of onboarding: track puts the show_intro flag in a map and adds the profile
 * defaults to it. It then hands the event to the analytics service through trackStart rather than
 * track.
 */
package io.mimi.sdk.profile.onboarding.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.profile.analytics.ProfileOnboardingStartEvent
import io.mimi.sdk.profile.analytics.withProfileDefaults

internal class TrackUserOnboardingStartedUseCase(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    fun track(showIntroduction: Boolean) {
        val useCaseProps = mapOf(
            "show_intro" to showIntroduction
        )

        val properties = useCaseProps.withProfileDefaults()

        val event = ProfileOnboardingStartEvent(properties = properties)

        analyticsService.trackStart(event)
    }
}
