/*
 * Records a sign-up failure event whose properties describe the given exception and are then
 * extended by addAuthFlowSource.
 */
package io.mimi.sdk.authflow.step.signup.result

import io.mimi.sdk.authflow.analytics.SignUpFailureEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService
import io.mimi.sdk.core.internal.analytics.buildErrorProperties

internal class TrackSignUpFailureUseCaseImpl(
    private val analyticsService: AnalyticsService =
        MimiCore.instance.getAnalyticsService("YOUR_ANALYTICS_API_KEY"),
) : TrackSignUpFailureUseCase {
    override fun track(exception: Exception) {
        // buildErrorProperties runs first, so the flow-source entries are added onto the map of
        // error properties.
        val event = SignUpFailureEvent(
            properties = mapOf<String, Any?>()
                .buildErrorProperties(exception)
                .addAuthFlowSource(),
        )
        analyticsService.track(event)
    }
}
