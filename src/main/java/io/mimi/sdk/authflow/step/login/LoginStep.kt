/*
 * Drives the login screen of the auth flow. attach wires the content section's callbacks and
 * records start and credentials-appear tracking. A login press validates input and either marks
 * the bad fields or authenticates in a coroutine on the IO dispatcher. On success the step
 * navigates back and writes a success flag into the previous step's savedState. cancelJob reads
 * that flag from whichever step is current to decide whether to track the end of the login flow.
 */
package io.mimi.sdk.authflow.step.login

import android.app.Activity
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.step.login.TrackLoginValidationFailureUseCase.ValidationFailure
import io.mimi.sdk.authflow.step.login.ValidateCredentialsUseCase.ValidationResult
import io.mimi.sdk.authflow.step.password.input.ForgotPasswordStep
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.view.Section
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Only the presence of this key in a step's savedState is checked, never its value.
 */
private const val KEY_DID_LOGIN_SUCCEED = "login_success"

internal class LoginStep(
    private val data: LoginStepData,
    private val trackAuthFlowStartLogin: TrackAuthFlowStartLoginUseCase = TrackAuthFlowStartLoginUseCaseImpl(),
    private val trackAuthFlowFinishLogin: TrackAuthFlowFinishLoginUseCase = TrackAuthFlowFinishLoginUseCaseImpl(),
    private val shouldTrackAuthFlowFinishLogin: ShouldTrackAuthFlowFinishLoginUseCase = ShouldTrackAuthFlowFinishLoginUseCaseImpl(),
    private val trackLoginCredentialsAppear: TrackLoginCredentialsAppearUseCase = TrackLoginCredentialsAppearUseCaseImpl(),
    private val trackLoginAttempt: TrackLoginAttemptUseCase = TrackLoginAttemptUseCaseImpl(),
    private val trackLogin: TrackLoginUseCase = TrackLoginUseCaseImpl(),
    private val validateCredentials: ValidateCredentialsUseCase = ValidateCredentialsUseCaseImpl(),
    private val trackLoginValidationFailure: TrackLoginValidationFailureUseCase = TrackLoginValidationFailureUseCaseImpl(),
    private val trackLoginFailure: TrackLoginFailureUseCase = TrackLoginFailureUseCaseImpl(),
) : Step() {

    private val log: MimiLog by MimiLog
    override val contentClass = LoginContentSection::class
    /**
     * Assigned in attach; the button callbacks and authenticateUser use it, so they only work
     * after attach has run.
     */
    private lateinit var contentSection: LoginContentSection

    override fun attach(
        activity: Activity,
        headerSection: Section?,
        contentSection: Section?,
        footerSection: Section?
    ) {
        super.attach(activity, headerSection, contentSection, footerSection)

        // The cast throws if the flow supplies a null or different content section.
        this.contentSection = contentSection as LoginContentSection

        this.contentSection.initializeViews(
            data = data,
            loginPressed = ::loginButtonPressed,
            forgotPasswordPressed = ::forgotPasswordPressed,
            close = { navigateBack(success = false) }
        )

        // Start tracking is skipped when sign-up opened the login, while credentials-appear
        // tracking below runs on every attach.
        runIfForward {
            if (!data.openedFromSignUp) {
                trackAuthFlowStartLogin()
            }
        }
        trackLoginCredentialsAppear()
    }

    override fun cancelJob() {
        // This is read at cancel time, so it reflects the step the coordinator has already moved
        // to.
        val isNavigatingToForgotPasswordStep =
            flowCoordinator.currentStep() is ForgotPasswordStep
        if (
            shouldTrackAuthFlowFinishLogin(
                success = didLoginSucceed(),
                openedFromSignUp = data.openedFromSignUp,
                isNavigatingToForgotPasswordStep = isNavigatingToForgotPasswordStep
            )
        ) {
            trackAuthFlowFinishLogin()
        }
        // Tracking runs before the parent cancels the job.
        super.cancelJob()
    }

    private fun loginButtonPressed(email: String, password: String) {
        trackLoginAttempt()

        // Invalid results only mark fields and track which check failed; no network call is made.
        when (val result = validateCredentials.validateCredentials(email, password)) {
            is ValidationResult.Valid -> {
                contentSection.hideKeyboard()
                authenticateUser(email, password)
            }
            is ValidationResult.InvalidEmailAndPassword -> {
                contentSection.setEmailError()
                contentSection.setPasswordError()
                trackLoginValidationFailure.trackValidationFailure(ValidationFailure.EmailAndPassword)
            }
            is ValidationResult.InvalidEmail -> {
                contentSection.setEmailError()
                trackLoginValidationFailure.trackValidationFailure(ValidationFailure.Email)
            }
            is ValidationResult.InvalidPassword -> {
                contentSection.setPasswordError()
                trackLoginValidationFailure.trackValidationFailure(ValidationFailure.Password)
            }
        }
    }

    private fun authenticateUser(email: String, password: String) {
        // showLoading runs first and hideLoading sits in finally, so the spinner is cleared on
        // success and on any exception alike.
        launch {
            try {
                contentSection.showLoading()
                // The blocking authenticate call runs on the IO dispatcher; the steps after it run
                // back on the coroutine's own context.
                val user = withContext(Dispatchers.IO) {
                    MimiCore.instance.getUserController().authenticate(MimiAuthRoute.Login(email, password))
                }
                log.debug("Authenticated user: $user")
                trackLogin()
                navigateBack(success = true)
            } catch (e: Exception) {
                // Network failures get a generic message; anything else is reported as bad credentials.
                val errorMessage =
                    if (e.cause is IOException) R.string.mimi_login_error_generic
                    else R.string.mimi_login_wrong_email_password_error_banner

                contentSection.showError(errorMessage)
                log.error("Failed to authenticate.", e)
                trackLoginFailure.trackFailure(e)
            } finally {
                contentSection.hideLoading()
            }
        }
    }

    private fun forgotPasswordPressed() {
        // cancelJob checks whether the new current step is a ForgotPasswordStep and passes that to
        // the finish-tracking decision.
        flowCoordinator.navigateTo(FlowLocation.Next)
    }

    private fun navigateBack(success: Boolean) {
        // Navigation must come first so that currentStep below is the previous step and the flag
        // lands there, not on this step.
        flowCoordinator.navigateTo(FlowLocation.Previous)
        if (success) {
            flowCoordinator.currentStep().savedState.putBoolean(KEY_DID_LOGIN_SUCCEED, true)
        }
    }

    private fun didLoginSucceed(): Boolean {
        // The flag is not removed here, so it stays set for as long as that step's savedState
        // keeps it.
        return flowCoordinator.currentStep().savedState.containsKey(KEY_DID_LOGIN_SUCCEED)
    }
}
