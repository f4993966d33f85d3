/*
 * Builds the login flow: the login step first, seeded with optional credentials, then the
 * forgot-password input and result steps. JvmName fixes the class name Java callers see.
 */
@file:JvmName("LoginDialogFragmentKt")

package io.mimi.sdk.authflow.fragment

import io.mimi.sdk.authflow.step.login.LoginStep
import io.mimi.sdk.authflow.step.login.LoginStepData
import io.mimi.sdk.authflow.step.password.input.ForgotPasswordStep
import io.mimi.sdk.authflow.step.password.result.ForgotPasswordResultStep
import io.mimi.sdk.ux.flow.Flow

internal fun createLoginFlow(
    username: String? = null,
    password: String? = null,
    openedFromSignUp: Boolean = false
): Flow {
    return Flow.of(
        LoginStep(data = LoginStepData(username, password, openedFromSignUp)),
        ForgotPasswordStep(),
        ForgotPasswordResultStep()
    )
}
