/*
 * Renders a reminder card that asks the user to retake their hearing test. It fills the message
 * from a string resource and shows the card's root view only while the activity-scoped profile
 * view model reports that a test has been taken. A throttled button tap starts a test through the
 * fragment's own view model, then posts TEST_FLOW to the activity-scoped navigation view model.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentRefreshHearingIdCardBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.onboarding.RefreshYourHearingIdCardViewModel
import io.mimi.sdk.profile.personalized.PersonalizedProfileViewModel
import io.mimi.sdk.ux.flow.NavigationEvent
import io.mimi.sdk.ux.flow.NavigationEventViewModel
import io.mimi.sdk.ux.util.UiUtils

open class RefreshYourHearingIdCardFragment :
    Fragment(R.layout.mimi_fragment_refresh_hearing_id_card) {
  /**
   * Activity-scoped, so the event reaches whatever observes this activity's shared instance.
   */
  private val navigationEventViewModel:
      NavigationEventViewModel by activityViewModels()

  private val personalizedProfileViewModel:
      PersonalizedProfileViewModel by activityViewModels()

  private val refreshYourHearingIdCardViewModel:
      RefreshYourHearingIdCardViewModel by viewModels()

  private val binding: MimiFragmentRefreshHearingIdCardBinding by viewBinding(
      MimiFragmentRefreshHearingIdCardBinding::bind)

  private fun setReminderMessage() {
    val actionMinimumThresholdTitle: String =
        resources.getString(R.string.mimi_profile_state_personalize_card_hearingidreminder_message)
    binding.tvHearingIdReminderMessage.text = actionMinimumThresholdTitle
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setReminderMessage()
    launchOnLifecycle(this, Lifecycle.State.STARTED) {
      // Toggles the whole card root, not a child view, so the card is hidden when hasTaken is
      // false.
      personalizedProfileViewModel.hasTakenTestFlow.collect { hasTaken ->
        view.isVisible = hasTaken
      }
    }
    // The throttler is shared, so other users of SharedThrottler.throttler can suppress taps here.
    UiUtils.setThrottledClick(binding.renewTestBtn, SharedThrottler.throttler) {
      // The fragment's simple class name is passed as the launch source.
      refreshYourHearingIdCardViewModel.launchTest(RefreshYourHearingIdCardFragment::class.java.simpleName)
      navigationEventViewModel.postEvent(NavigationEvent.TEST_FLOW)
    }
  }
}
