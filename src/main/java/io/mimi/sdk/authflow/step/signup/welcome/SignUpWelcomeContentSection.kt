/*
 * Binds the shared header and the welcome content views from the section's root view, sets the
 * sign-up title, and hands the close, login and next actions to the views. Both bindings are
 * lateinit and are created only inside setupButtons, so that method must run before anything reads
 * them.
 */
package io.mimi.sdk.authflow.step.signup.welcome

import android.view.View
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiContentSignupWelcomeBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeHeaderBinding
import io.mimi.sdk.authflow.step.BaseKeyboardAwareContentSection
import io.mimi.sdk.ux.util.UiUtils

internal class SignUpWelcomeContentSection(view: View) : BaseKeyboardAwareContentSection(view) {
    override val layoutId: Int = R.layout.mimi_content_signup_welcome

    private lateinit var headerBinding: MimiIncludeHeaderBinding
    private lateinit var binding: MimiContentSignupWelcomeBinding

    fun setupButtons(loginBtnPressed: () -> Unit, close: () -> Unit, next: () -> Unit) {
        setupCloseButton(false, close)
        headerBinding = MimiIncludeHeaderBinding.bind(getRootViewForViewBindings())
        headerBinding.titleTv.setText(R.string.mimi_signup_title)

        binding = MimiContentSignupWelcomeBinding.bind(getRootViewForViewBindings())
        // with(UiUtils) brings the setDefaultThrottledClick extension into scope for both the
        // login link and the next button.
        with(UiUtils) {
            binding.loginTv.setDefaultThrottledClick(loginBtnPressed)
            binding.nextBtn.setDefaultThrottledClick(next)
        }
    }
}
