/*
 * Runs the sign-up request as soon as the step is attached, then moves the flow according to the
 * outcome. attach reads the credentials from the current step's saved state, wires the retry and
 * close callbacks into the content section, and starts registerUser. A failure either shows a
 * retry view or, when the account already exists, returns to the previous step with an error
 * message id. The injected use cases record the attempt, success, failure and finish of sign-up.
 */
package io.mimi.sdk.authflow.step.signup.result

import android.app.Activity
import androidx.annotation.StringRes

import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.step.signup.common.TrackAuthFlowFinishSignUpUseCase
import io.mimi.sdk.authflow.step.signup.common.TrackAuthFlowFinishSignUpUseCaseImpl
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.view.Section

import kotlinx.coroutines.launch

/**
 * Each tracking dependency defaults to its concrete implementation and can be replaced through the
 * constructor.
 */
internal class SignUpResultStep(
    private val trackAuthFlowFinishSignUpUseCase: TrackAuthFlowFinishSignUpUseCase = TrackAuthFlowFinishSignUpUseCaseImpl(),
    private val trackSignUpAttemptUseCase: TrackSignUpAttemptUseCase = TrackSignUpAttemptUseCaseImpl(),
    private val trackSignUpUseCase: TrackSignUpUseCase = TrackSignUpUseCaseImpl(),
    private val trackSignUpFailureUseCase: TrackSignUpFailureUseCase = TrackSignUpFailureUseCaseImpl(),
) : Step() {
    private val log by MimiLog

    override val contentClass = SignUpResultContentSection::class

    /**
     * These lateinit fields are assigned only in attach, so calling registerUser or the retry
     * callback before attach would throw UninitializedPropertyAccessException.
     */
    private lateinit var contentSection: SignUpResultContentSection
    private lateinit var name: String
    private lateinit var email: String
    private lateinit var pass: String

    override fun attach(
        activity: Activity,
        header: Section?,
        content: Section?,
        footer: Section?,
    ) {
        super.attach(activity, header, content, footer)
        // The cast throws if content is null or is not a SignUpResultContentSection.
        contentSection = content as SignUpResultContentSection
        contentSection.initializeViews(
            ::tryAgainBtnPressed,
            ::close,
        )
        // A missing key becomes an empty string, and an empty email or pass makes registerUser
        // skip the request entirely.
        name = flowCoordinator.currentStep().savedState.getString("user_name") ?: ""
        email = flowCoordinator.currentStep().savedState.getString("user_email") ?: ""
        pass = flowCoordinator.currentStep().savedState.getString("pass") ?: ""
        // This runs after the three fields are filled, because registerUser reads them.
        registerUser()
    }

    /**
     * Handles the next step based on the sign up result
     */
    private fun handleSignUpResult(@StringRes errorMessage: Int?) {
        // A non-null id is the failure path, and null is the success path.
        if (errorMessage != null) {
            // navigateTo runs before currentStep(), so the error id is written to the saved state
            // of whichever step is current after navigating back.
            flowCoordinator.navigateTo(FlowLocation.Previous)
            flowCoordinator.currentStep().savedState.putInt("signup_email_error", errorMessage)
        } else {
            // The finish event is recorded only on the success path, before moving forward.
            trackAuthFlowFinishSignUpUseCase()
            flowCoordinator.navigateTo(FlowLocation.Next)
        }
    }

    /**
     * Attempts to register the [name], [email] and [pass] to Mimi Core
     */
    private fun registerUser() {
        // With an empty email or pass, nothing is tracked, no loading is shown and no request is
        // sent.
        if (email.isNotEmpty() && pass.isNotEmpty()) {
            trackSignUpAttemptUseCase()
            // The request runs in a coroutine launched on the step, and the loading state is shown
            // before authenticate is called.
            launch {
                try {
                    contentSection.showLoading()
                    MimiCore.instance.getUserController().authenticate(
                        MimiAuthRoute.SignUp(name, email, pass),
                    ).run {
                        log.info("Registered user: $this")
                    }
                    // These two lines run only if authenticate returns without throwing. Forward
                    // navigation waits until the view invokes close.
                    contentSection.showSuccess()
                    trackSignUpUseCase()
                } catch (e: Exception) {
                    // 422 means an account with this email already exists
                    val isSignUpDuplicated = e is MimiCoreException.MimiErrorResponse &&
                        e.errorDetails?.statusCode == 422
                    // For example, status 422 goes to close with the account-exists id, then to
                    // handleSignUpResult, then back to the previous step. Any other failure stays
                    // here and shows the retry view.
                    if (isSignUpDuplicated) {
                        close(R.string.mimi_signup_error_accountexists)
                    } else {
                        contentSection.showFailure()
                    }
                    // Logging and failure tracking run for both failure branches.
                    log.error("Failed to register.", e)
                    trackSignUpFailureUseCase.track(e)
                }
            }
        }
    }

    /**
     * A retry reuses the name, email and pass read in attach. It does not read the saved state
     * again.
     */
    private fun tryAgainBtnPressed() {
        registerUser()
    }

    /**
     * This is the callback given to the content section. Null continues forward, and a string
     * resource id goes back with that error.
     */
    private fun close(@StringRes errorMessageId: Int?) {
        handleSignUpResult(errorMessageId)
    }
}
