/*
 * Runs the sign-up details step, linking the content section's callbacks to validation, analytics
 * and flow navigation. attach casts the content to SignUpDetailsContentSection, passes it close
 * and nextBtnPressed, and records that the screen appeared. A valid email records the input, moves
 * the flow forward and then writes the name and email into the saved state of the step that is now
 * current. An invalid email shows an error and records the failure. On each resume, a
 * "signup_email_error" key in the current step's saved state shows the account-exists error once.
 */
package io.mimi.sdk.authflow.step.signup.details

import android.app.Activity
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.step.common.ValidateEmailUseCase
import io.mimi.sdk.authflow.step.common.ValidateEmailUseCaseImpl
import io.mimi.sdk.authflow.step.signup.common.TrackSignUpValidationFailureUseCase
import io.mimi.sdk.authflow.step.signup.common.TrackSignUpValidationFailureUseCaseImpl
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.view.Section

class SignUpDetailsStep(
  private val trackSignUpDetailsAppearUseCase: TrackSignUpDetailsAppearUseCase = TrackSignUpDetailsAppearUseCaseImpl(),
  private val trackSignUpDetailsInputUseCase: TrackSignUpDetailsInputUseCase = TrackSignUpDetailsInputUseCaseImpl(),
  private val validateEmailUseCase: ValidateEmailUseCase = ValidateEmailUseCaseImpl(),
  private val trackSignUpValidationFailureUseCase: TrackSignUpValidationFailureUseCase = TrackSignUpValidationFailureUseCaseImpl(),
) : Step() {
  override val contentClass = SignUpDetailsContentSection::class
  private lateinit var contentSection: SignUpDetailsContentSection

  private fun close() {
    flowCoordinator.navigateTo(FlowLocation.Previous)
  }

  private fun nextBtnPressed(name: String, email: String) {
    when (validateEmailUseCase(email)) {
      is ValidateEmailUseCase.ValidationResult.Valid -> {

        trackSignUpDetailsInputUseCase(name)

        // Navigation must come before currentStep(), so the values below go into the next step's
        // bundle, not this one's.
        flowCoordinator.navigateTo(FlowLocation.Next)

        val bundle = flowCoordinator.currentStep().savedState

        // Empty values are not written, so a later step finds no key instead of an empty string.
        if (name.isNotEmpty()) bundle.putString("user_name", name)
        if (email.isNotEmpty()) bundle.putString("user_email", email)
      }
      is ValidateEmailUseCase.ValidationResult.InvalidEmail -> {
        contentSection.showError(R.string.mimi_validation_error_email)
        trackSignUpValidationFailureUseCase.track(TrackSignUpValidationFailureUseCase.ValidationFailure.Email)
      }
    }
  }

  private fun checkSignUpEmailError() {
    val bundle = flowCoordinator.currentStep().savedState
    // The key's value is ignored. Only its presence matters.
    if (bundle.containsKey("signup_email_error")) {
      contentSection.showError(R.string.mimi_signup_error_accountexists)
      // The key is removed so the same error does not show again on the next resume.
      bundle.remove("signup_email_error")
    }
  }

  override fun attach(
    activity: Activity,
    header: Section?,
    content: Section?,
    footer: Section?
  ) {
    super.attach(activity, header, content, footer)
    // The cast fails if content is null or a different section type.
    contentSection = content as SignUpDetailsContentSection
    contentSection.initializeViews(
      nextBtnPressed = ::nextBtnPressed,
      close = ::close
    )
    trackSignUpDetailsAppearUseCase()
  }

  override fun onResume() {
    super.onResume()
    checkSignUpEmailError()
  }
}
