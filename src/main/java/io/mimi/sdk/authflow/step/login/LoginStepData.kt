/*
 * Holds the values handed to the content section's views, plus the sign-up flag that controls
 * tracking.
 */
package io.mimi.sdk.authflow.step.login

internal data class LoginStepData(
    val user: String?,
    val password: String?,
    val openedFromSignUp: Boolean,
)
