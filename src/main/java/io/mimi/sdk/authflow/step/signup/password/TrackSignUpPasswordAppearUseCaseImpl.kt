/*
 * Records the event for the password screen appearing. Its properties are only what
 * addAuthFlowSource adds to an empty map. The analytics service comes from the shared MimiCore
 * instance by default, or can be passed in.
 */
package io.mimi.sdk.authflow.step.signup.password

import io.mimi.sdk.authflow.analytics.SignUpPasswordAppearTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackSignUpPasswordAppearUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) :
    TrackSignUpPasswordAppearUseCase {

    override fun invoke() {
        // The same property map as the input event, so the two events differ only by type.
        val props = emptyMap<String, Any?>().addAuthFlowSource()
        analyticsService.track(SignUpPasswordAppearTrackingEvent(properties = props))
    }
}
