/*
 * Shows the screen that follows a password reset request. It hides the result title, shows a reset
 * confirmation message, and wires both the close button and the go-to-login button to one close
 * callback. setupResult must run before showSuccess, which sets the activity indicator to its
 * success state.
 */
package io.mimi.sdk.authflow.step.password.result

import android.view.View
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiContentForgotPasswordResultBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeResultBinding
import io.mimi.sdk.authflow.step.BaseContentSection
import io.mimi.sdk.ux.util.ActivityIndicator
import io.mimi.sdk.ux.util.UiUtils

internal class ForgotPasswordResultContentSection(view: View) : BaseContentSection(view) {

    override val layoutId
        get() = R.layout.mimi_content_forgot_password_result

    /**
     * This is created on first use from resultBinding, so reading it before setupResult has bound
     * that view throws for the uninitialized lateinit property.
     */
    private val activityIndicator by lazy {
        ActivityIndicator(resultBinding.activityIndicatorIv)
    }

    lateinit var resultBinding: MimiIncludeResultBinding
    lateinit var forgotPasswordResultBinding: MimiContentForgotPasswordResultBinding

    fun setupResult(
        close: () -> Unit
    ) {
        setupCloseButton(closeIsBack = false, close = close)

        resultBinding = MimiIncludeResultBinding.bind(getRootViewForViewBindings())
        with(resultBinding) {
            titleTv.visibility = View.INVISIBLE
            messageTv.setText(R.string.mimi_reset_confirmation_tag)
        }

        forgotPasswordResultBinding = MimiContentForgotPasswordResultBinding.bind(getRootViewForViewBindings())
        UiUtils.setOnClick(forgotPasswordResultBinding.gotoLoginButton, close)
    }

    fun showSuccess() {
        activityIndicator.setState(ActivityIndicator.State.SUCCESS, false)
    }
}
