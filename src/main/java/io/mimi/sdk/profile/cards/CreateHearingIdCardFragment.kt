/*
 * Tracks the tap, then asks for the test flow by posting an event instead of navigating itself, so
 * whatever observes the shared navigation events decides how the test starts.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentCreateHearingIdCardBinding
import io.mimi.sdk.profile.onboarding.CreateHearingIdCardViewModel
import io.mimi.sdk.ux.flow.NavigationEvent
import io.mimi.sdk.ux.flow.NavigationEventViewModel
import io.mimi.sdk.ux.util.UiUtils

/**
 * Onboarding card that asks the user to take a hearing test to create their hearing ID; its button
 * starts the test flow.
 */
internal class CreateHearingIdCardFragment : Fragment(R.layout.mimi_fragment_create_hearing_id_card) {

    /**
     * Activity-scoped, so the posted event reaches observers in other fragments of the same
     * activity.
     */
    private val navigationEventViewModel: NavigationEventViewModel by activityViewModels()

    private val viewModel: CreateHearingIdCardViewModel by viewModels()

    /**
     * Bound from the view this fragment inflated itself, and valid only while that view exists.
     */
    private val binding: MimiFragmentCreateHearingIdCardBinding by viewBinding(
        MimiFragmentCreateHearingIdCardBinding::bind
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tap is tracked before the event is posted.
        UiUtils.setThrottledClick(binding.createHearingIdBtn, SharedThrottler.throttler) {
            viewModel.trackOnboardingTest()
            navigationEventViewModel.postEvent(NavigationEvent.TEST_FLOW)
        }
    }
}
