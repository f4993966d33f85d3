/*
 * Shows a card with sign-up and log-in buttons, and hides it when the activity-scoped profile view
 * model reports that non-test cards should not show. Each button click goes through the same
 * shared throttler. The click first calls the fragment's own view model, then posts a navigation
 * event to the activity-scoped navigation view model.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentLoginSignupCardBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.onboarding.LoginSignupCardViewModel
import io.mimi.sdk.profile.personalized.PersonalizedProfileViewModel
import io.mimi.sdk.ux.flow.NavigationEvent
import io.mimi.sdk.ux.flow.NavigationEventViewModel
import io.mimi.sdk.ux.util.UiUtils

class LoginSignupCardFragment : Fragment(R.layout.mimi_fragment_login_signup_card) {
  /**
   * Activity-scoped, like the profile view model, so the host activity and its fragments share
   * them; only the sign-up/log-in view model is private to this fragment.
   */
  private val navigationViewModel: NavigationEventViewModel by activityViewModels()
  private val personalizedProfileViewModel: PersonalizedProfileViewModel by activityViewModels()
  private val loginSignupViewModel: LoginSignupCardViewModel by viewModels()

  private val binding by viewBinding(MimiFragmentLoginSignupCardBinding::bind)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Show or hide the whole card as the shared profile state changes
    launchOnLifecycle(Lifecycle.State.CREATED) {
      // GONE rather than INVISIBLE, so a hidden card takes no layout space.
      personalizedProfileViewModel.nonTestCardsVisibility.collect { visible ->
        view.visibility = if (visible) View.VISIBLE else View.GONE
      }
    }
    binding.apply {
      UiUtils.setThrottledClick(registerSignUpBtn, SharedThrottler.throttler) {
        // The sender is the class's simple name, "LoginSignupCardFragment".
        loginSignupViewModel.launchSignUp(
          sender = LoginSignupCardFragment::class.java.simpleName
        )
        // Posted after the view model call, so sign-up is launched before navigation is requested.
        navigationViewModel.postEvent(NavigationEvent.SIGNUP_FLOW)
      }
      UiUtils.setThrottledClick(registerLogInBtn, SharedThrottler.throttler) {
        loginSignupViewModel.trackLogIn()
        navigationViewModel.postEvent(NavigationEvent.AUTH_FLOW)
      }
    }
  }
}
