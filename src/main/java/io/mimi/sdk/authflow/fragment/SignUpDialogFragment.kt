/*
 * Bottom sheet running sign-up as a fixed five-step flow: welcome, details, password, terms, then
 * result. Each createFlow call builds new step instances, which the base class starts only when no
 * flow exists yet.
 */
package io.mimi.sdk.authflow.fragment

import io.mimi.sdk.authflow.step.signup.details.SignUpDetailsStep
import io.mimi.sdk.authflow.step.signup.password.SignUpPasswordStep
import io.mimi.sdk.authflow.step.signup.result.SignUpResultStep
import io.mimi.sdk.authflow.step.signup.terms.SignUpTermsStep
import io.mimi.sdk.authflow.step.signup.welcome.SignUpWelcomeStep
import io.mimi.sdk.ux.flow.Flow

class SignUpDialogFragment : FlowedBottomSheetDialogFragment() {

    companion object {
        fun newInstance() = SignUpDialogFragment()
    }

    override fun createFlow(): Flow {
        return Flow.of(
            SignUpWelcomeStep(),
            SignUpDetailsStep(),
            SignUpPasswordStep(),
            SignUpTermsStep(),
            SignUpResultStep()
        )
    }
}
