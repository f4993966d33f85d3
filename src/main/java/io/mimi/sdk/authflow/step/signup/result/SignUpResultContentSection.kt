/*
 * Drives the sign-up result screen, which shows one of three states: loading, success or failure.
 * The host must call initializeViews first, because it binds the views and wires the buttons.
 * After that, showLoading, showSuccess and showFailure each set which views are visible through
 * updateViewVisibility, then move the activity indicator to the matching state. The skip and close
 * buttons, the confirmed exit dialog and the delayed close after opening e-mail all end in the
 * stored close callback with null.
 */
package io.mimi.sdk.authflow.step.signup.result

import android.view.View
import androidx.appcompat.app.AlertDialog
import io.mimi.sdk.authflow.R
import io.mimi.sdk.authflow.databinding.MimiContentSignupResultBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeResultBinding
import io.mimi.sdk.authflow.step.BaseContentSection
import io.mimi.sdk.ux.util.ActivityIndicator
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.openEmailApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignUpResultContentSection(view: View) : BaseContentSection(view) {
    override val layoutId: Int
        get() = R.layout.mimi_content_signup_result

    private lateinit var binding: MimiContentSignupResultBinding

    private lateinit var resultBinding: MimiIncludeResultBinding

    /**
     * Lazy because resultBinding is only bound in initializeViews, so the indicator must not be
     * reached before that call.
     */
    private val activityIndicatorLazy = lazy {
        ActivityIndicator(
            resultBinding.activityIndicatorIv,
            failureResId = io.mimi.sdk.ux.R.raw.mimi_lot_nointernet
        )
    }
    private val activityIndicator by activityIndicatorLazy

    /**
     * Stored so the e-mail path and the dialog's confirm button can close the flow after
     * initializeViews has returned.
     */
    private lateinit var onClose: (Int?) -> Unit

    fun initializeViews(tryAgainBtnPressed: () -> Unit, close: (Int?) -> Unit) {
        setupCloseButton(closeIsBack = false, close = { close(null) })
        onClose = close

        // Both bindings are lateinit, so any show method called before this line throws.
        binding = MimiContentSignupResultBinding.bind(getRootViewForViewBindings())
        resultBinding = MimiIncludeResultBinding.bind(binding.root)

        with(UiUtils) {
            binding.exitBtn.setDefaultThrottledClick { showConfirmationDialog() }
            binding.tryAgainBtn.setDefaultThrottledClick(tryAgainBtnPressed)
            binding.skipBtn.setDefaultThrottledClick { close(null) }
            binding.openEmailBtn.setDefaultThrottledClick { openEmailBtnPressed() }
        }
    }

    private fun openEmailBtnPressed() {
        view.context.openEmailApp {
            // Close the flow shortly after the e-mail app has been opened
            GlobalScope.launch(Dispatchers.Main) {
                // The wait is one second on the main dispatcher, then the flow closes with null.
                delay(1000)
                onClose(null)
            }
        }
    }

    private fun showConfirmationDialog() =
        AlertDialog
            .Builder(view.context, io.mimi.sdk.ux.R.style.Dialog_Mimi)
            .apply {
                setTitle(R.string.mimi_signup_complete_action_cancel_confirmation_title)
                setMessage(R.string.mimi_signup_complete_action_cancel_confirmation_message)
                // A null listener lets the dialog just dismiss, and the flow stays open.
                setNegativeButton(R.string.mimi_signup_complete_action_cancel_confirmation_cancel, null)
                setPositiveButton(R.string.mimi_signup_complete_action_cancel_confirmation_action) { _, _ -> onClose(null) }
            }
            .show()

    fun showFailure() {
        updateViewVisibility(isLoading = false, status = false)

        // INVISIBLE rather than GONE, so the title still takes its layout space.
        resultBinding.titleTv.visibility = View.INVISIBLE
        resultBinding.messageTv.text = view.context.getString(R.string.mimi_signup_complete_prompt_failure)

        activityIndicator.setState(ActivityIndicator.State.FAILURE, false)
    }

    fun showLoading() {
        updateViewVisibility(isLoading = true, status = false)

        activityIndicator.setState(ActivityIndicator.State.RUNNING, false)
    }

    fun showSuccess() {
        updateViewVisibility(isLoading = false, status = true)

        resultBinding.titleTv.visibility = View.INVISIBLE
        resultBinding.messageTv.text = view.context.getString(R.string.mimi_signup_complete_prompt_success)

        activityIndicator.setState(ActivityIndicator.State.SUCCESS, false)
    }

    private fun updateViewVisibility(isLoading: Boolean, status: Boolean) {
        val hiddenViews = arrayOf<View>(
            resultBinding.messageTv,
            binding.openEmailBtn,
            binding.skipBtn,
            binding.tryAgainBtn,
            closeGuidesBinding.closeBtn,
            binding.exitBtn
        )
        // While loading, all six views become INVISIBLE, so the layout keeps its size and does not
        // shift.
        hiddenViews.forEach { it.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE }

        // For example, success (status true) makes exit and try-again GONE and open-e-mail and
        // skip VISIBLE, and failure does the reverse. The close button stays VISIBLE in both
        // cases.
        if(!isLoading) {
            binding.exitBtn.visibility = if (status) View.GONE else View.VISIBLE
            binding.tryAgainBtn.visibility = if (status) View.GONE else View.VISIBLE
            binding.openEmailBtn.visibility = if (status) View.VISIBLE else View.GONE

            binding.skipBtn.visibility = if (status) View.VISIBLE else View.GONE
        }

    }
}
