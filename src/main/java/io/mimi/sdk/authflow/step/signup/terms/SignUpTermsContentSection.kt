/*
 * Wires up the sign-up consent screen: initializeViews binds the header, error banner and consent
 * views, then routes taps on cards, body text and check labels to two toggle helpers. Checkbox
 * changes go to updateButtonState, which sets the details buttons and the finish button. The
 * lateinit bindings and the error callback exist only after initializeViews runs, so it must be
 * called before showSignUpError or any listener fires.
 */
package io.mimi.sdk.authflow.step.signup.terms

import android.view.View
import androidx.annotation.StringRes
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiContentSignupTermsBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeConsentItemsBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeErrorViewBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeHeaderBinding
import io.mimi.sdk.authflow.step.BaseContentSection
import io.mimi.sdk.authflow.util.Utils
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.openUrl

class SignUpTermsContentSection(view: View) : BaseContentSection(view) {
    override val layoutId: Int = R.layout.mimi_content_signup_terms
    private val selectionUseCase = SignUpTermsSelectionUseCase()

    private lateinit var errorBannerClicked: () -> Unit
    /**
     * Set by a link tap in the matching body text, so the body text's own click, which also calls
     * the toggle, is swallowed once instead of flipping the checkbox.
     */
    private var privacyLinkTapped = false
    private var termsLinkTapped = false

    private lateinit var headerBinding: MimiIncludeHeaderBinding
    private lateinit var errorBinding: MimiIncludeErrorViewBinding
    private lateinit var binding: MimiContentSignupTermsBinding
    private lateinit var consentBinding: MimiIncludeConsentItemsBinding

    /**
     * Flips the terms checkbox unless a terms link was just tapped, in which case it only clears
     * the flag. Example: a link tap then a body click leaves the box unchanged, and the next click
     * flips it.
     */
    private fun toggleTermsCheckbox() {
        if (termsLinkTapped) {
            termsLinkTapped = false
        } else {
            consentBinding.termsCheckBox.isChecked = !consentBinding.termsCheckBox.isChecked
        }
    }

    /**
     * Same scheme as toggleTermsCheckbox, for the consent checkbox and privacyLinkTapped.
     */
    private fun toggleConsentCheckbox() {
        if (privacyLinkTapped) {
            privacyLinkTapped = false
        } else {
            consentBinding.consentCheckBox.isChecked = !consentBinding.consentCheckBox.isChecked
        }
    }

    fun initializeViews(finishBtnPressed: () -> Unit, errorBannerClicked: () -> Unit, close: () -> Unit) {
        setupCloseButton(true, close)
        // Kept for onErrorClicked; the other two callbacks go straight to the views.
        this.errorBannerClicked = errorBannerClicked

        headerBinding = MimiIncludeHeaderBinding.bind(getRootViewForViewBindings())
        errorBinding = headerBinding.errorInclude
        with(UiUtils) {
            errorBinding.errorView.setDefaultThrottledClick { onErrorClicked() }
            headerBinding.titleTv.setText(R.string.mimi_signup_title)
            headerBinding.subtitleTv.visibility = View.GONE

            binding = MimiContentSignupTermsBinding.bind(getRootViewForViewBindings())
            binding.signupFinishBtn.setDefaultThrottledClick(finishBtnPressed)
            // Bound from the content binding's root, so binding must be assigned first.
            consentBinding = MimiIncludeConsentItemsBinding.bind(binding.root)
            // Both start disabled and are enabled only by updateButtonState once their checkbox is
            // checked.
            consentBinding.consentDetailsButton.isEnabled = false
            consentBinding.termsDetailsButton.isEnabled = false
            // Marks the tap so the body-text click that follows does not toggle the consent box.
            consentBinding.yourConsentBodyTextView.onLinkClick = {
                privacyLinkTapped = true
                openUrl(view.context, "https://www.vendor.example/en/privacy/")
            }
            consentBinding.termsOfUseBodyTextView.onLinkClick = {
                termsLinkTapped = true
                openUrl(view.context, "https://www.vendor.example/en/terms/")
            }
            // Any change, from a direct tap or a toggle helper, recomputes all three buttons.
            consentBinding.consentCheckBox.setOnCheckedChangeListener { _, _ -> updateButtonState() }
            consentBinding.termsCheckBox.setOnCheckedChangeListener { _, _ -> updateButtonState() }

            consentBinding.termsOfUseCard.setOnClick { toggleTermsCheckbox() }
            consentBinding.termsOfUseBodyTextView.setOnClick { toggleTermsCheckbox() }
            consentBinding.termsOfUseCheckTextView.setOnClick { toggleTermsCheckbox() }
            consentBinding.yourConsentCard.setOnClick { toggleConsentCheckbox() }
            consentBinding.yourConsentBodyTextView.setOnClick { toggleConsentCheckbox() }
            consentBinding.yourConsentCheckTextView.setOnClick { toggleConsentCheckbox() }
        }
    }

    /**
     * Hides the banner first, then hands control to the step's callback.
     */
    private fun onErrorClicked() {
        with(Utils) {
            errorBinding.hideError()
        }
        errorBannerClicked()
    }

    /**
     * Example: consent checked and terms unchecked enables only the consent details button and
     * leaves finish disabled.
     */
    private fun updateButtonState() {
        consentBinding.consentDetailsButton.isEnabled = consentBinding.consentCheckBox.isChecked
        consentBinding.termsDetailsButton.isEnabled = consentBinding.termsCheckBox.isChecked
        binding.signupFinishBtn.isEnabled = selectionUseCase.areAllAccepted(
            isYourConsentChecked = consentBinding.consentCheckBox.isChecked,
            isTermsOfUseChecked = consentBinding.termsCheckBox.isChecked
        )
    }

    fun showSignUpError(@StringRes signupError: Int) {
        with(Utils) {
            errorBinding.showError(signupError)
        }
    }
}
