/*
 * Runs the sign-up terms step: attach hands the content section three callbacks and records a
 * consent-appear event. Finish moves forward carrying this step's saved state, close goes back,
 * and the error banner returns to step 1 with an account-exists error stored there.
 */
package io.mimi.sdk.authflow.step.signup.terms

import android.app.Activity
import io.mimi.sdk.authflow.R
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.Step
import io.mimi.sdk.ux.flow.view.Section

class SignUpTermsStep(
    private val trackSignUpConsentAppearUseCase: TrackSignUpConsentAppearUseCase = TrackSignUpConsentAppearUseCaseImpl(),
    private val trackSignUpConsentApprovalUseCase: TrackSignUpConsentApprovalUseCase = TrackSignUpConsentApprovalUseCaseImpl()
) : Step() {

    private lateinit var contentSection: SignUpTermsContentSection
    override val contentClass = SignUpTermsContentSection::class

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        super.attach(activity, header, content, footer)
        // Any other section type makes this cast throw.
        contentSection = content as SignUpTermsContentSection
        contentSection.initializeViews({ finishBtnPressed() }, { emailInUseErrorClicked() }, { close() })
        trackSignUpConsentAppearUseCase.invoke()
    }

    private fun close() {
        flowCoordinator.navigateTo(FlowLocation.Previous)
    }

    fun emailInUseErrorClicked() {
        flowCoordinator.navigateTo(FlowLocation.Step(1))
        // Written after navigating, so the key lands in step 1's saved state.
        flowCoordinator.currentStep().savedState.putInt("signup_email_error", R.string.mimi_signup_error_accountexists)
    }

    fun finishBtnPressed() {
        // Read before navigating, because currentStep() afterwards returns the next step, which
        // then receives this bundle.
        val bundle = flowCoordinator.currentStep().savedState
        flowCoordinator.navigateTo(FlowLocation.Next)
        flowCoordinator.currentStep().savedState = bundle
        trackSignUpConsentApprovalUseCase.invoke()
    }

    override fun onResume() {
        super.onResume()
        // -1 means no stored error; removing the key shows each error once.
        val stringRes = flowCoordinator.currentStep().savedState.getInt("signup_email_error", -1)
        if (stringRes > -1) {
            contentSection.showSignUpError(stringRes)
            flowCoordinator.currentStep().savedState.remove("signup_email_error")
        }
    }
}
