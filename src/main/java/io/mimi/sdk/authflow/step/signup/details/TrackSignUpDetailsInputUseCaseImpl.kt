/*
 * Records one analytics event when sign-up details are submitted, reporting whether a name was
 * given, plus the auth-flow source.
 */
package io.mimi.sdk.authflow.step.signup.details

import io.mimi.sdk.authflow.analytics.SignUpDetailsInputTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

class TrackSignUpDetailsInputUseCaseImpl(
  private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) : TrackSignUpDetailsInputUseCase {
  override fun invoke(name: String) {
    // Only a flag is sent, never the name text: "" gives false, and "Ann" gives true.
    val properties = mapOf(
      "provided_name" to name.isNotEmpty()
    )
    val trackingEvent = SignUpDetailsInputTrackingEvent(properties = properties.addAuthFlowSource())
    analyticsService.track(trackingEvent)
  }
}
