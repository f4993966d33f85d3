/*
 * Shows a sign-up card whose visibility follows the test-cards visibility flow of the
 * activity-scoped profile view model. A throttled button click passes this class's simple name to
 * the fragment-scoped card view model, then posts a sign-up navigation event to the
 * activity-scoped navigation view model.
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
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.databinding.MimiFragmentSaveHearingIdSignupCardBinding
import io.mimi.sdk.profile.onboarding.SignUpCardViewModel
import io.mimi.sdk.profile.personalized.PersonalizedProfileViewModel
import io.mimi.sdk.ux.flow.NavigationEvent
import io.mimi.sdk.ux.flow.NavigationEventViewModel
import io.mimi.sdk.ux.util.UiUtils

internal class SignUpCardFragment : Fragment(R.layout.mimi_fragment_save_hearing_id_signup_card) {

    /**
     * Activity-scoped, so the posted event reaches whatever in the host activity observes this
     * shared instance.
     */
    private val navigationEventViewModel: NavigationEventViewModel by activityViewModels()

    private val personalizedProfileViewModel: PersonalizedProfileViewModel by activityViewModels()

    private val binding by viewBinding(MimiFragmentSaveHearingIdSignupCardBinding::bind)

    /**
     * Scoped to this fragment, unlike the two activity-scoped view models.
     */
    private val signUpCardViewModel: SignUpCardViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observes the card visibility to show or hide the card
        launchOnLifecycle(Lifecycle.State.CREATED) {
            personalizedProfileViewModel.testCardsVisibility.collect {
                // Toggles the whole root view, and isVisible false sets GONE, so a hidden card
                // takes no layout space.
                view.isVisible = it
            }
        }

        // Applies the clicks to start the signup flow
        with(UiUtils) {
            binding.signupCardBtn.setThrottledClick(SharedThrottler.throttler) {
                // Runs before the navigation event is posted, with the fragment's simple class
                // name as the argument.
                signUpCardViewModel.launchSignUp(SignUpCardFragment::class.java.simpleName)
                navigationEventViewModel.postEvent(NavigationEvent.SIGNUP_FLOW)
            }
        }
    }
}
