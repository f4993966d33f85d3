/*
 * Runs the forgot-password screen: attach wires the content section's callbacks and records an
 * appear event. A reset press validates the email. An invalid email shows an inline error and
 * records a validation-failure event. A valid one records an attempt and requests a login code
 * from the core user controller on the IO dispatcher. Success records an event and advances the
 * flow, while any exception shows a generic error and records the failure.
 */
package io.mimi.sdk.authflow.step.password.input

import android.app.Activity
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.step.common.ValidateEmailUseCase
import io.mimi.sdk.authflow.step.common.ValidateEmailUseCaseImpl
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.view.Section
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.reflect.KClass

internal class ForgotPasswordStep(
    private val trackPasswordResetAppearUseCase: TrackPasswordResetAppearUseCase = TrackPasswordResetAppearUseCaseImpl(),
    private val trackResetPasswordValidationFailureUseCase: TrackResetPasswordValidationFailureUseCase = TrackResetPasswordValidationFailureUseCaseImpl(),
    private val trackResetPasswordAttemptUseCase: TrackResetPasswordAttemptUseCase = TrackResetPasswordAttemptUseCaseImpl(),
    private val trackResetPasswordUseCase: TrackResetPasswordUseCase = TrackResetPasswordUseCaseImpl(),
    private val trackResetPasswordFailureUseCase: TrackResetPasswordFailureUseCase = TrackResetPasswordFailureUseCaseImpl(),
    private val validateEmailUseCase: ValidateEmailUseCase = ValidateEmailUseCaseImpl()
    ) : Step() {

    override val contentClass: KClass<out Section> = ForgotPasswordContentSection::class

    /**
     * Set in attach; the press callbacks read it, so they must not run before attach.
     */
    private lateinit var contentSection: ForgotPasswordContentSection

    override fun attach(
        activity: Activity,
        headerSection: Section?,
        contentSection: Section?,
        footerSection: Section?
    ) {
        super.attach(activity, headerSection, contentSection, footerSection)
        // Throws if the section is null or of another type; the cast also smart-casts the
        // parameter for the next call.
        this.contentSection = contentSection as ForgotPasswordContentSection
        contentSection.initializeViews(
            this::resetPasswordButtonPressed,
            this::goBack
        )
        trackPasswordResetAppearUseCase()
    }

    private fun goBack(): Boolean {
        return flowCoordinator.navigateBack()
    }

    private fun resetPassword(email: String) {
        trackResetPasswordAttemptUseCase()
        // Runs asynchronously, so this method returns before the request finishes.
        launch {
            try {
                withContext(Dispatchers.IO) {
                    MimiCore.instance.getUserController().requestLoginCode(email)
                }
                trackResetPasswordUseCase()
                flowCoordinator.navigateTo(FlowLocation.Next)
            } catch (e: Exception) {
                contentSection.showError(R.string.mimi_reset_error_generic)
                trackResetPasswordFailureUseCase.trackFailure(e)
            }
        }
    } // End resetPassword

    private fun resetPasswordButtonPressed(email: String) {
        // Any result other than Valid is handled as invalid.
        val emailIsValid = validateEmailUseCase.invoke(email) == ValidateEmailUseCase.ValidationResult.Valid
        if (emailIsValid) {
            contentSection.hideKeyboard()
            contentSection.hideErrorView()
            resetPassword(email)
        } else {
            contentSection.showEmailError()
            trackResetPasswordValidationFailureUseCase()
        }
    }
}
