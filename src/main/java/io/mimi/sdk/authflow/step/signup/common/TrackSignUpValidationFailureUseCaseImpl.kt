/*
 * Sends a sign-up validation failure event whose fields property names the failed input: email,
 * password, or passwordValidation for the confirmation. The map is built fresh on each call, gets
 * the auth flow source added, and goes out through track.
 */
package io.mimi.sdk.authflow.step.signup.common

import io.mimi.sdk.authflow.analytics.SignUpValidationFailureTrackingEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

import java.util.HashMap

internal class TrackSignUpValidationFailureUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121")
) : TrackSignUpValidationFailureUseCase {

    override fun track(validationFailure: TrackSignUpValidationFailureUseCase.ValidationFailure) {
        val properties = HashMap<String, String>()

        // The when covers every case of the sealed class, so adding a new failure case stops this
        // from compiling until it is handled.
        when (validationFailure) {
            TrackSignUpValidationFailureUseCase.ValidationFailure.Email -> {
                addEmailField(properties)
            }
            TrackSignUpValidationFailureUseCase.ValidationFailure.Password -> {
                addPasswordField(properties)
            }
            TrackSignUpValidationFailureUseCase.ValidationFailure.PasswordConfirmation -> {
                addPasswordValidationField(properties)
            }
        }

        val failureTrackingEvent = SignUpValidationFailureTrackingEvent(properties = properties.addAuthFlowSource())
        analyticsService.track(failureTrackingEvent)
    }

    /**
     * Each helper writes the same fields key, so a map built here carries exactly one field name.
     */
    private fun addEmailField(properties: HashMap<String, String>) {
        properties["fields"] = "email"
    }

    private fun addPasswordField(properties: HashMap<String, String>) {
        properties["fields"] = "password"
    }

    private fun addPasswordValidationField(properties: HashMap<String, String>) {
        properties["fields"] = "passwordValidation"
    }

}
