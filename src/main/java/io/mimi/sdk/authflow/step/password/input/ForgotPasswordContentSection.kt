/*
 * Binds the forgot-password content layout and connects it to caller-supplied callbacks: the reset
 * button reads the email field's text and passes it on, and the close button acts as back.
 * initializeViews must run first, because it assigns the lateinit bindings that showEmailError
 * reads.
 */
package io.mimi.sdk.authflow.step.password.input

import android.view.View
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiContentForgotPasswordBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeErrorViewBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeHeaderBinding
import io.mimi.sdk.authflow.step.BaseKeyboardAwareContentSection
import io.mimi.sdk.authflow.util.Keyboard
import io.mimi.sdk.ux.util.UiUtils

internal class ForgotPasswordContentSection(
    view: View,
) : BaseKeyboardAwareContentSection(view) {
    override val layoutId: Int = R.layout.mimi_content_forgot_password

    private lateinit var binding: MimiContentForgotPasswordBinding
    private lateinit var headerBinding: MimiIncludeHeaderBinding
    private lateinit var errorBinding: MimiIncludeErrorViewBinding

    fun initializeViews(
        resetPasswordButtonPressed: (String) -> Unit,
        close: () -> Unit,
    ) {
        setupCloseButton(closeIsBack = true, close = close)

        // Header
        headerBinding = MimiIncludeHeaderBinding.bind(getRootViewForViewBindings())
        headerBinding.titleTv.setText(R.string.mimi_reset_email_tag)

        // Error view
        errorBinding = headerBinding.errorInclude
        // Tapping the error view dismisses it.
        UiUtils.setOnClick(errorBinding.errorView) {
            hideErrorView()
        }

        // Content
        binding = MimiContentForgotPasswordBinding.bind(getRootViewForViewBindings())
        with(binding) {
            bindInputField(emailInputWrapper, emailInput)
            UiUtils.setOnClick(resetPasswordButton) {
                emailInput.clearFocus()
                // The text is passed on exactly as typed, with no check here, so an empty field
                // yields an empty string.
                val email = emailInput.text.toString()
                resetPasswordButtonPressed(email)
            }
        }
    }

    fun showEmailError() {
        binding.emailInputWrapper.error = view.context.getString(R.string.mimi_validation_error_email)
    }

    fun hideKeyboard() {
        Keyboard.hideKeyboard(view)
    }
}
