/*
 * Drives the sign-up welcome screen in a flow. On attach it wires the content section's buttons to
 * navigation, tracks sign-up start and landing appearance, and on cancel it tracks sign-up finish.
 * The login link opens a login sub-flow. Once the current step's saved state holds a
 * "login_success" entry, resuming closes this step, and landing and finish tracking are skipped.
 */
package io.mimi.sdk.authflow.step.signup.welcome

import android.app.Activity
import io.mimi.sdk.authflow.fragment.createLoginFlow
import io.mimi.sdk.authflow.step.signup.common.TrackAuthFlowFinishSignUpUseCase
import io.mimi.sdk.authflow.step.signup.common.TrackAuthFlowFinishSignUpUseCaseImpl
import io.mimi.sdk.authflow.step.signup.common.TrackAuthFlowStartSignUpUseCase
import io.mimi.sdk.authflow.step.signup.common.TrackAuthFlowStartSignUpUseCaseImpl
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.view.Section
import kotlin.reflect.KClass

internal class SignUpWelcomeStep(
    private val trackAuthFlowStartSignUpUseCase: TrackAuthFlowStartSignUpUseCase = TrackAuthFlowStartSignUpUseCaseImpl(),
    private val trackAuthFlowFinishSignUpUseCase: TrackAuthFlowFinishSignUpUseCase = TrackAuthFlowFinishSignUpUseCaseImpl(),
    private val trackSignUpLandingAppearUseCase: TrackSignUpLandingAppearUseCase = TrackSignUpLandingAppearUseCaseImpl(),
) : Step() {
    private lateinit var contentSection: SignUpWelcomeContentSection

    override val contentClass: KClass<out Section> = SignUpWelcomeContentSection::class

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        super.attach(activity, header, content, footer)
        // Throws if content is null or not a SignUpWelcomeContentSection; contentClass
        // declares that type.
        contentSection = content as SignUpWelcomeContentSection
        // Next moves the flow forward, while close moves it back to the previous location.
        contentSection.setupButtons(
            loginBtnPressed = this::loginBtnPressed,
            close = this::close,
            next = { flowCoordinator.navigateTo(FlowLocation.Next) },
        )

        runIfForward { trackAuthFlowStartSignUpUseCase.invoke() }

        // Skipped once the current step's saved state holds "login_success".
        if (!hasLoginSuccess()) {
            trackSignUpLandingAppearUseCase.invoke()
        }
    }

    override fun cancelJob() {
        runIfForward {
            // Finish tracking is handed to runIfForward and is also skipped after a successful
            // login; it runs before the base cancellation.
            if (!hasLoginSuccess()) {
                trackAuthFlowFinishSignUpUseCase.invoke()
            }
        }
        super.cancelJob()
    }

    override fun onResume() {
        super.onResume()
        // When a login has succeeded, resuming this step immediately navigates back to the
        // previous location.
        if (hasLoginSuccess()) {
            close()
        }
    }

    private fun close() {
        flowCoordinator.navigateTo(FlowLocation.Previous)
    }

    /**
     * Only the presence of the key is checked; its stored value is ignored.
     */
    private fun hasLoginSuccess(): Boolean =
        flowCoordinator.currentStep().savedState.containsKey("login_success")

    fun loginBtnPressed() {
        // The login flow is built with openedFromSignUp = true and started as a sub-flow of this
        // step's coordinator.
        val phoneNumberFlow = createLoginFlow(openedFromSignUp = true)
        flowCoordinator.startSubFlow(phoneNumberFlow)
    }
}
