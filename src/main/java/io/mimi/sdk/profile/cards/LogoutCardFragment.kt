/*
 * Shows a logout or reset card whose visibility comes from logoutViewModel and whose label and
 * icon follow the current user in profileViewModel. A tap releases the personalized player, then
 * opens a destructive confirmation dialog. Only the dialog's positive button tracks the logout and
 * resets the hearing ID.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentLogoutCardBinding
import io.mimi.sdk.profile.isVerifiedUser
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.onboarding.LogoutCardViewModel
import io.mimi.sdk.profile.personalized.PersonalizedProfileViewModel
import io.mimi.sdk.profile.utils.releasePersonalizedPlayer
import io.mimi.sdk.ux.util.UiUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class LogoutCardFragment : Fragment(R.layout.mimi_fragment_logout_card) {

    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same
     * activity; logoutViewModel below is scoped to this fragment only.
     */
    private val profileViewModel: PersonalizedProfileViewModel by activityViewModels()
    private val logoutViewModel: LogoutCardViewModel by viewModels()

    private val binding by viewBinding(MimiFragmentLogoutCardBinding::bind)

    private fun logOut() {
        // Runs before the dialog opens, so the player is released even if the user then cancels.
        releasePersonalizedPlayer()

        lifecycleScope.launch {
            // first() reads the current emission once instead of collecting; a null user takes the
            // anonymous wording.
            val user: MimiUser? = profileViewModel.userFlow.first().value

            val dialogBuilder = AlertDialog.Builder(
                requireContext(),
                io.mimi.sdk.ux.R.style.Dialog_Mimi_Destructive,
            )

            // Without a verified user the anonymous wording is shown
            if (user?.isVerifiedUser == true) {
                dialogBuilder.setTitle(R.string.mimi_action_reset_user_confirmation_title)
            } else {
                dialogBuilder.setTitle(R.string.mimi_action_reset_anon_confirmation_title)
                dialogBuilder.setMessage(R.string.mimi_action_reset_anon_confirmation_message)
            }

            // Reuses the card's own label, so the button reads like the card, for example the anon
            // text for an unverified user.
            dialogBuilder.setPositiveButton(binding.tvAction.text) { _, _ ->
                logoutViewModel.trackLogout()
                profileViewModel.resetHearingId()
            }
            // With a null listener, cancel just dismisses the dialog and nothing is reset.
            dialogBuilder.setNegativeButton(R.string.mimi_generic_action_cancel, null)
            dialogBuilder.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        launchOnLifecycle(this, Lifecycle.State.STARTED) {
            // Hides or shows the whole card view, not only its contents.
            logoutViewModel.logoutState.collect { isVisible ->
                view.isVisible = isVisible
            }
        }

        launchOnLifecycle(this, Lifecycle.State.STARTED) {
            profileViewModel.userFlow.collect {
                // With no user the label becomes empty, matching the icon cleared below.
                binding.tvAction.text = if (it.value != null) {
                    getString(
                        if (it.value?.isVerifiedUser == true) R.string.mimi_action_reset_user
                        else R.string.mimi_action_reset_anon
                    ).orEmpty()
                } else {
                    ""
                }
                // Resource 0 leaves the ImageView with no drawable when there is no user.
                binding.ivAction.setImageResource(
                    if (it.value != null) {
                        if (it.value?.isVerifiedUser == true) {
                            R.drawable.mimi_ic_btn_sign_out
                        } else {
                            R.drawable.mimi_ic_btn_x
                        }
                    } else 0
                )
            }
        }

        with(UiUtils) {
            // The click goes through the shared throttler before logOut runs.
            view.setThrottledClick(SharedThrottler.throttler) {
                logOut()
            }
        }
    }
}
