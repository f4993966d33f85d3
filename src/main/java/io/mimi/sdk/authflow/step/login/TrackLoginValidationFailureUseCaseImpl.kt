/*
 * Reports login validation failures to analytics. The failure case decides the "fields" value
 * written into a mutable map, the auth flow source is added, and the map is sent as a
 * LoginValidationFailureEvent.
 */
package io.mimi.sdk.authflow.step.login

import io.mimi.sdk.authflow.analytics.LoginValidationFailureEvent
import io.mimi.sdk.authflow.analytics.addAuthFlowSource
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.internal.analytics.AnalyticsService

import io.mimi.sdk.authflow.step.login.TrackLoginValidationFailureUseCase.ValidationFailure
import java.util.HashMap

class TrackLoginValidationFailureUseCaseImpl(
    private val analyticsService: AnalyticsService = MimiCore.instance.getAnalyticsService("21265E7CE3696FF67A2CF572EC79C5D663E0A9FDDBC27E900A9198B0546AD121"),
) : TrackLoginValidationFailureUseCase {
    override fun trackValidationFailure(validationFailure: ValidationFailure) {
        // Mutable because the helper extensions below write into it in place and return nothing.
        val properties = hashMapOf<String, String>()
        // Covers every sealed case, and each branch sets the single "fields" key; for example,
        // EmailAndPassword gives fields = "email, password".
        when (validationFailure) {
            ValidationFailure.Email -> properties.addEmailField()
            ValidationFailure.Password -> properties.addPasswordField()
            ValidationFailure.EmailAndPassword -> properties.addEmailAndPasswordFields()
        }
        analyticsService.track(
            event = LoginValidationFailureEvent(
                properties = properties.addAuthFlowSource(),
            ),
        )
    }

    fun HashMap<String, String>.addEmailField() {
        put("fields", "email")
    }

    fun HashMap<String, String>.addPasswordField() {
        put("fields", "password")
    }

    fun HashMap<String, String>.addEmailAndPasswordFields() {
        put("fields", "email, password")
    }
}
