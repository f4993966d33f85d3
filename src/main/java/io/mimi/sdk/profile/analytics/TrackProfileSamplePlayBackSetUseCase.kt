/*
 * Sends one tracking event that records a boolean "enabled" value together with the profile
 * defaults.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackProfileSamplePlayBackSetUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    /**
     * The Boolean is put into the map as a Boolean, not a string, so "enabled" carries true or
     * false.
     */
    fun track(enabled: Boolean) =
        analyticsService.track(
            ProfileSamplePlayBackSetEvent(
                properties = mapOf("enabled" to enabled).withProfileDefaults()
            )
        )
}
