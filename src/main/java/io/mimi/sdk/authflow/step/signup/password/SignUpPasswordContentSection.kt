/*
 * Binds the sign-up password screen's header and its two password fields, and passes the typed
 * values to the owning step through a callback. initializeViews must run first, because it sets
 * the lateinit bindings and the callback that onNext and both show-error methods read. A click on
 * the next button clears both field errors and hands on the password and the confirmation. The
 * caller then decides which error to show, if any, by calling showPasswordError or
 * showPasswordMismatchError.
 */
package io.mimi.sdk.authflow.step.signup.password

import android.view.View
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiContentSignupPasswordBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeHeaderBinding
import io.mimi.sdk.authflow.step.BaseKeyboardAwareContentSection
import io.mimi.sdk.ux.util.UiUtils

internal class SignUpPasswordContentSection(view: View) :
    BaseKeyboardAwareContentSection(view) {

    override val layoutId: Int = R.layout.mimi_content_signup_password

    /**
     * Set only in initializeViews; reading it earlier, even from a show-error method, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: MimiContentSignupPasswordBinding
    private lateinit var headerBinding: MimiIncludeHeaderBinding
    private lateinit var nextBtnPressed: (String, String) -> Unit

    fun initializeViews(nextBtnPressed: (String, String) -> Unit, close: () -> Unit) {
        setupCloseButton(true, close)
        headerBinding = MimiIncludeHeaderBinding.bind(getRootViewForViewBindings())
        keyboardAwareViews.add(headerBinding.subtitleTv)
        with(headerBinding) {
            titleTv.setText(R.string.mimi_signup_title)
            subtitleTv.setText(R.string.mimi_signup_password_input_prompt)
        }

        this.nextBtnPressed = nextBtnPressed

        binding = MimiContentSignupPasswordBinding.bind(getRootViewForViewBindings())
        with(UiUtils) {
            // with(UiUtils) brings its setDefaultThrottledClick extension into scope for the
            // button.
            binding.signupPasswordNextBtn.setDefaultThrottledClick {
                onNext()
            }
        }

        binding.signupPasswordWrapper.helperText = view.context.getString(R.string.mimi_signup_password_input_field_password_footer)
    }

    private fun onNext() {
        // Both errors are blanked first, so an error from an earlier attempt does not stay once
        // the caller reports the new result.
        binding.signupPasswordWrapper.error = ""
        binding.signupConfirmPasswordWrapper.error = ""

        val enteredPassword = binding.signupPassword.text.toString()
        val passwordConfirmation = binding.signupConfirmPassword.text.toString()
        nextBtnPressed(enteredPassword, passwordConfirmation)
    }

    fun showPasswordMismatchError() {
        binding.signupConfirmPasswordWrapper.error = view.context.getString(R.string.mimi_validation_error_password_match)
    }

    fun showPasswordError() {
        // Uses the same string that initializeViews sets as helper text, so the error repeats the
        // field's footer.
        binding.signupPasswordWrapper.error = view.context.getString(R.string.mimi_signup_password_input_field_password_footer)
    }
}
