/*
 * Shows a profile warning card asking the user to verify their email, and opens an email app when
 * it is tapped. The card starts hidden. A coroutine launched at the STARTED lifecycle state
 * collects hasPendingVerificationFlow and sets the root view's visibility from each value. Clicks
 * pass through UiUtils throttling before launchEmailApp runs.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentProfileWarnCardBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.personalized.PersonalizedProfileViewModel
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.openEmailApp

class VerifyEmailCardFragment : Fragment(R.layout.mimi_fragment_profile_warn_card) {

    /**
     * Scoped to the host activity, so this card reads the same verification state as the
     * activity's other fragments.
     */
    private val viewModel by activityViewModels<PersonalizedProfileViewModel>()

    private val binding by viewBinding(MimiFragmentProfileWarnCardBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden until the view model reports a pending email verification
        view.isGone = true
        binding.icon.setImageResource(io.mimi.sdk.ux.R.drawable.mimi_ic_email)
        binding.message.setText(R.string.mimi_profile_state_general_authverification_prompt)
        UiUtils.setThrottledClick(view, SharedThrottler.throttler) { launchEmailApp() }

        launchOnLifecycle(Lifecycle.State.STARTED) { observePendingEmailVerification(view) }
    }

    /**
     * Suspends while the flow keeps emitting: each true shows the card and each false hides it
     * again.
     */
    private suspend fun observePendingEmailVerification(view: View) =
        viewModel.hasPendingVerificationFlow.collect { hasPendingVerification ->
            view.isVisible = hasPendingVerification
        }

    private fun launchEmailApp() {
        requireContext().openEmailApp()
    }
}
