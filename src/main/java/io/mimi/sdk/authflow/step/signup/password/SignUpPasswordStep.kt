/*
 * Runs the sign-up password step. When the flow attaches it, it wires the content section's next
 * and close callbacks and records an appear event. Each submitted pair is then validated. An
 * invalid result shows an error on the matching field and records which check failed. A valid
 * result records an input event, puts the password into the saved-state bundle under "pass", and
 * moves the flow forward. Close moves it back. The four use cases default to their concrete
 * implementations and can be swapped through the constructor.
 */
package io.mimi.sdk.authflow.step.signup.password

import android.app.Activity
import io.mimi.sdk.authflow.step.signup.common.TrackSignUpValidationFailureUseCase
import io.mimi.sdk.authflow.step.signup.common.TrackSignUpValidationFailureUseCaseImpl
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.view.Section
import kotlin.reflect.KClass

internal class SignUpPasswordStep(
    private val trackSignUpPasswordAppearUseCase: TrackSignUpPasswordAppearUseCase = TrackSignUpPasswordAppearUseCaseImpl(),
    private val trackSignUpPasswordInputUseCase: TrackSignUpPasswordInputUseCase = TrackSignUpPasswordInputUseCaseImpl(),
    private val validateSignUpPasswordUseCase: ValidateSignUpPasswordUseCase = ValidateSignUpPasswordUseCaseImpl(),
    private val trackSignUpValidationFailureUseCase: TrackSignUpValidationFailureUseCase = TrackSignUpValidationFailureUseCaseImpl()
) : Step() {

    override val contentClass: KClass<out Section> = SignUpPasswordContentSection::class

    /**
     * Assigned in attach, before the callbacks that use it exist, so nextBtnPressed always sees it
     * set.
     */
    private lateinit var contentSection: SignUpPasswordContentSection

    override fun attach(
        activity: Activity,
        header: Section?,
        content: Section?,
        footer: Section?
    ) {
        super.attach(activity, header, content, footer)

        // A null content section or one of another class throws here; the flow must supply the
        // class given as contentClass.
        contentSection = content as SignUpPasswordContentSection
        contentSection.initializeViews(
            nextBtnPressed = { password, passwordConfirmation ->
                nextBtnPressed(password, passwordConfirmation)
            },
            close = { close() }
        )
        trackSignUpPasswordAppearUseCase()
    }

    private fun nextBtnPressed(password: String, passwordConfirmation: String) {
        // The validator reports one failure at a time, so a pair that fails both checks only gets
        // the password-field error.
        when (val validationResult = validateSignUpPasswordUseCase.validate(password, passwordConfirmation)) {
            is ValidateSignUpPasswordUseCase.ValidationResult.InvalidPassword -> {
                contentSection.showPasswordError()
                trackSignUpValidationFailureUseCase.track(TrackSignUpValidationFailureUseCase.ValidationFailure.Password)
            }
            is ValidateSignUpPasswordUseCase.ValidationResult.InvalidPasswordConfirmation -> {
                contentSection.showPasswordMismatchError()
                trackSignUpValidationFailureUseCase.track(TrackSignUpValidationFailureUseCase.ValidationFailure.PasswordConfirmation)
            }
            is ValidateSignUpPasswordUseCase.ValidationResult.Valid -> {
                trackSignUpPasswordInputUseCase()
                // The bundle is handed on to the step that becomes current after navigating
                val savedState = flowCoordinator.currentStep().savedState
                if (password.isNotEmpty()) {
                    savedState.putString("pass", password)
                }
                flowCoordinator.navigateTo(FlowLocation.Next)
                // This runs after navigateTo so that currentStep() now returns the step that was
                // reached; doing it earlier would store the bundle back on the step it was read
                // from.
                flowCoordinator.currentStep().savedState = savedState
            }
        }
    }

    private fun close() {
        flowCoordinator.navigateTo(FlowLocation.Previous)
    }
}
