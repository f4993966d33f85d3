/*
 * Drives the login screen: initializeViews wires the close button, both input fields, the
 * forgot-password and login buttons and any prefilled values, and it must run before any other
 * member because it fills the lateinit bindings and the callback. Pressing login passes the raw
 * email and password text to the loginPressed callback. The caller then uses showLoading,
 * hideLoading, the two error setters and hideKeyboard to reflect the result.
 */
package io.mimi.sdk.authflow.step.login

import android.view.View
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiContentLoginBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeErrorViewBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeHeaderBinding
import io.mimi.sdk.authflow.step.BaseKeyboardAwareContentSection
import io.mimi.sdk.authflow.util.Keyboard
import io.mimi.sdk.authflow.util.disallowSpaces
import io.mimi.sdk.ux.util.ActivityIndicator
import io.mimi.sdk.ux.util.UiUtils

internal class LoginContentSection(view: View) : BaseKeyboardAwareContentSection(view) {

    override val layoutId = R.layout.mimi_content_login

    private lateinit var binding: MimiContentLoginBinding

    /**
     * These are bound separately from the base class's private header bindings, over the same
     * root, so this class can set the title and the error view's click.
     */
    private lateinit var headerBinding: MimiIncludeHeaderBinding
    private lateinit var errorBinding: MimiIncludeErrorViewBinding

    private lateinit var loginPressed: (String, String) -> Unit

    fun initializeViews(
            data: LoginStepData,
            loginPressed: (String, String) -> Unit,
            forgotPasswordPressed: () -> Unit,
            close: () -> Unit
    ) {
        // Runs the keyboard-aware override first so the base errorBinding exists before any focus
        // listener added by bindInputField can hide the error.
        super.setupCloseButton(false, close)
        this.loginPressed = loginPressed

        headerBinding = MimiIncludeHeaderBinding.bind(getRootViewForViewBindings())
        errorBinding = headerBinding.errorInclude

        binding = MimiContentLoginBinding.bind(getRootViewForViewBindings())

        UiUtils.setOnClick(binding.forgotPasswordButton) {
            // The password is cleared before control moves to the forgot-password step.
            binding.loginPassword.setText("")
            forgotPasswordPressed()
        }

        binding.loginEmail.disallowSpaces()

        UiUtils.setOnClick(binding.loginButton) { doLogin() }

        arrayOf(binding.loginEmail to binding.loginEmailWrapper, binding.loginPassword to binding.loginPasswordWrapper).forEach { (edit, layout) ->
            bindInputField(layout, edit)
        }

        // A null user or password leaves that field as the layout defines it.
        data.user?.let { binding.loginEmail.setText(it) }
        data.password?.let { binding.loginPassword.setText(it) }

        headerBinding.titleTv.text = view.context.getString(R.string.mimi_login_title)

        UiUtils.setOnClick(errorBinding.errorView) { hideErrorView() }
    }

    fun showLoading() =
        setLoadingState(true).also {
            ActivityIndicator(binding.activityIndicator).setState(ActivityIndicator.State.RUNNING, true)
        }

    fun hideLoading() =
        setLoadingState(false).also {
            ActivityIndicator(binding.activityIndicator).clear()
        }

    private fun setLoadingState(loading: Boolean) {
        // Inputs become INVISIBLE rather than GONE, so the layout keeps its size while the
        // indicator shows.
        binding.activityIndicator.visibility = if (!loading) View.INVISIBLE else View.VISIBLE
        listOf<View>(
                binding.loginPasswordWrapper,
                binding.loginEmailWrapper,
                binding.loginButton,
                binding.forgotPasswordButton
        ).forEach { it.visibility = if (loading) View.INVISIBLE else View.VISIBLE }
    }

    fun setEmailError() {
        // The field's watcher clears this as soon as the field holds text.
        binding.loginEmailWrapper.error = view.context.getString(R.string.mimi_validation_error_email)
    }

    fun setPasswordError() {
        binding.loginPasswordWrapper.error = view.context.getString(R.string.mimi_login_password_field_error)
    }

    fun hideKeyboard() {
        Keyboard.hideKeyboard(view)
    }

    // region private
    private fun doLogin() {
        loginPressed(binding.loginEmail.text.toString(), binding.loginPassword.text.toString())
    }
    //endregion
}
