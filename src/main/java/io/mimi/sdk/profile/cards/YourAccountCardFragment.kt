/*
 * Shows the signed-in user's email on a card and opens an account portal in a browser tab. While
 * the fragment is started, it collects two flows. The activity-shared profile user flow sets the
 * card's visibility and email. This fragment's own view model UI state switches between the button
 * and a progress indicator. A throttled click logs a tracking event and then asks the view model
 * for the portal URL, and each Loaded or Error result is acted on and then reset.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentYourAccountCardBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.onboarding.YourAccountCardViewModel
import io.mimi.sdk.profile.personalized.PersonalizedProfileViewModel
import io.mimi.sdk.profile.showConnectionErrorDialog
import io.mimi.sdk.ux.util.ActivityIndicator
import io.mimi.sdk.ux.util.BrowserTab
import io.mimi.sdk.ux.util.UiUtils
import kotlinx.coroutines.launch

/** A fragment that shows the user's account info. */
class YourAccountCardFragment() : Fragment(R.layout.mimi_fragment_your_account_card) {
  private val log by MimiLog
  /**
   * Scoped to the activity, so this card reads the same user state as other fragments in that
   * activity.
   */
  private val personalizedProfileViewModel: PersonalizedProfileViewModel by activityViewModels()
  private val viewModel: YourAccountCardViewModel by viewModels()
  private val binding by viewBinding(MimiFragmentYourAccountCardBinding::bind)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    with(binding) {
      // Update email address when the profile is updated
      launchOnLifecycle(this@YourAccountCardFragment, Lifecycle.State.STARTED) {
        personalizedProfileViewModel.userFlow.collect { nullableUser ->
          val user = nullableUser.value

          // Only show the view for a signed in user that is not anonymous
          view.visibility = if (user != null && !user.anonymous) View.VISIBLE else View.GONE
          // For a null user the card is hidden and the email falls back to "-".
          email.text = nullableUser.value?.email ?: "-"
        }
      }

      // OnClick: "Manage your account"
      with(UiUtils) {
        // Taps are throttled through the shared throttler, so quick repeated taps do not start
        // several portal loads.
        manageAccountBtn.setThrottledClick(SharedThrottler.throttler) {
          viewModel.trackAccountPortalLaunch(YourAccountCardFragment::class.java.simpleName)
          loadUserAccountPortalUrl()
        }
      }
    }

    // Observe the loading status for "Manage your Mimi account"
    launchOnLifecycle(this, Lifecycle.State.STARTED) {
      viewModel.uiState.collect {
        when (it) {
          YourAccountCardViewModel.UiState.Init -> showManageAccountButton()
          YourAccountCardViewModel.UiState.Loading -> showLoadingIndicator()
          is YourAccountCardViewModel.UiState.Loaded -> {
            BrowserTab.launchTab(requireContext(), it.uri)
            // Reset after opening the tab so this branch does not act on the same result again.
            viewModel.resetState()
          }
          is YourAccountCardViewModel.UiState.Error -> {
            log.error(it.exception)
            viewModel.resetState()
            // The dialog's retry runs the same load as the button.
            showConnectionErrorDialog(ctx = requireContext()) { loadUserAccountPortalUrl() }
          }
        }
      }
    }
  }

  private fun loadUserAccountPortalUrl() {
    // Runs in the fragment's lifecycle scope, so a pending load is cancelled when the fragment is
    // destroyed.
    lifecycleScope.launch { viewModel.loadUserAccountPortalUrl() }
  }

  private fun showManageAccountButton() =
      with(binding) {
        manageAccountBtn.visibility = View.VISIBLE
        manageAccountProgressIndicator.visibility = View.INVISIBLE
        // Removing the drawable stops the indicator image from showing behind the button.
        manageAccountProgressIndicator.setImageDrawable(null)
      }

  private fun showLoadingIndicator() =
      with(binding) {
        manageAccountBtn.visibility = View.INVISIBLE
        manageAccountProgressIndicator.visibility = View.VISIBLE
        ActivityIndicator(manageAccountProgressIndicator).setState(ActivityIndicator.State.RUNNING, false)
      }
}
