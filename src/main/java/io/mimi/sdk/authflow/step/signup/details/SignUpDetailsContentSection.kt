/*
 * Builds the sign-up screen where the user enters a name and an email, and hands both values back
 * to the caller. initializeViews binds the header and the form, sets the titles and stores the
 * caller's callback, so it must run before any click or showError call, because the bindings and
 * the callback are lateinit. A tap on the next button clears the old email error and passes both
 * texts on. showError puts its message under the email field.
 */
package io.mimi.sdk.authflow.step.signup.details

import android.view.View
import androidx.annotation.StringRes
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiContentSignupNameEmailBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeHeaderBinding
import io.mimi.sdk.authflow.step.BaseKeyboardAwareContentSection
import io.mimi.sdk.authflow.util.disallowSpaces
import io.mimi.sdk.ux.util.UiUtils

class SignUpDetailsContentSection(
  view: View
) : BaseKeyboardAwareContentSection(view) {

  private lateinit var binding: MimiContentSignupNameEmailBinding
  private lateinit var headerBinding: MimiIncludeHeaderBinding
  /**
   * Called on each accepted tap with the raw name and email text; it is set in initializeViews.
   */
  private lateinit var nextBtn: (name: String, email: String) -> Unit

  override val layoutId = R.layout.mimi_content_signup_name_email

  fun initializeViews(
    nextBtnPressed: (name: String, email: String) -> Unit,
    close: () -> Unit
  ) {
    setupCloseButton(
      closeIsBack = true,
      close = close
    )

    this.nextBtn = nextBtnPressed

    headerBinding = MimiIncludeHeaderBinding.bind(getRootViewForViewBindings())

    headerBinding.titleTv.setText(R.string.mimi_signup_title)
    headerBinding.subtitleTv.setText(R.string.mimi_signup_detail_input_prompt)

    binding = MimiContentSignupNameEmailBinding.bind(getRootViewForViewBindings())
    with(UiUtils) {
      // A throttled click keeps quick repeated taps from calling onNext, and so the callback,
      // several times.
      binding.signupDetailsNextBtn.setDefaultThrottledClick { onNext() }
    }

    binding.signupEmail.disallowSpaces()
  }

  private fun onNext() {
    // The old message is cleared first so that input which now passes does not keep showing the
    // last error.
    binding.signupEmailWrapper.error = ""

    val email = binding.signupEmail.text.toString()

    nextBtn(
      binding.signupName.text.toString(),
      email
    )
  }

  /**
   * Each error from this section is shown on the email wrapper, whatever string id is passed.
   */
  override fun showError(@StringRes errorStringId: Int) {
    binding.signupEmailWrapper.error = view.context.getString(errorStringId)
  }
}
