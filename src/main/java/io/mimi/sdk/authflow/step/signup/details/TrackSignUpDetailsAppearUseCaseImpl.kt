/*
 * Records one analytics event saying the sign-up details screen appeared, carrying only the
 * auth-flow source property, through the MimiCore analytics service unless another one is
 * injected.
 */
package io.mimi.sdk.authflow.step.signup.details

import io.mimi.sdk.authflow.analytics.SignUpDetailsAppearTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackSignUpDetailsAppearUseCaseImpl(
  private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) : TrackSignUpDetailsAppearUseCase {
  override fun invoke() {
    // Starts from an empty map, so the source added by addAuthFlowSource is the only property.
    val trackingEvent = SignUpDetailsAppearTrackingEvent(
      properties = emptyMap<String, Any?>().addAuthFlowSource()
    )
    analyticsService.track(trackingEvent)
  }
}
