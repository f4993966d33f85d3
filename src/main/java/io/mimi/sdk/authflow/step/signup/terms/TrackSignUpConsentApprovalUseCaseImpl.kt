/*
 * Sends one consent-approval analytics event per invoke call, whose properties are only what
 * addAuthFlowSource adds to an empty map. By default it uses the analytics service that the core
 * instance returns for a fixed key.
 */
package io.mimi.sdk.authflow.step.signup.terms

import io.mimi.sdk.authflow.analytics.SignUpConsentApprovalTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

internal class TrackSignUpConsentApprovalUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) : TrackSignUpConsentApprovalUseCase {

    override fun invoke() {
        analyticsService.track(
            SignUpConsentApprovalTrackingEvent(
                properties = emptyMap<String, Any>().addAuthFlowSource()
            )
        )
    }
}
