/*
 * Sends one tracking event holding a show flag and an ear string under "show" and "ear", with the
 * profile defaults added.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackProfileShowAudiogramPerEarUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    /**
     * The ear string is not checked here, so whatever the caller passes ends up in the event.
     */
    fun track(ear: String, show: Boolean) =
        analyticsService.track(
            ProfileShowAudiogramPerEarTrackingEvent(
                properties = mapOf("show" to show, "ear" to ear).withProfileDefaults()
            )
        )
}
