/*
 * Turns a forced-logout exception into a tracking event. It records whether the user was
 * anonymous, adds the profile defaults, adds error properties from the exception, and sends the
 * result.
 */
package io.mimi.sdk.profile.analytics

import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties

/**
 * Unlike the other use cases in this package, this class is public, not internal.
 */
class TrackUserSessionExpiredUseCase(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) {
    fun track(exception: MimiCoreException.ForciblyLoggedOut) {
        // The steps run in order: the anonymous flag first, then the profile defaults, then the
        // error fields from the exception.
        val properties =
            mapOf("user_was_anonymous" to exception.anonymous)
                .withProfileDefaults()
                .buildErrorProperties(exception)

        analyticsService.track(UserSessionExpiredTrackingEvent(properties = properties))
    }
}
