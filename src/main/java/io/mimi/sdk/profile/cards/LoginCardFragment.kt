/*
 * Shows a login card whose visibility follows the profile model's test-card flag, and whose
 * throttled button starts login and then requests the auth flow through activity-scoped models.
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
import io.mimi.sdk.profile.databinding.MimiFragmentLoginCardBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.onboarding.LoginCardViewModel
import io.mimi.sdk.profile.personalized.PersonalizedProfileViewModel
import io.mimi.sdk.ux.flow.NavigationEvent
import io.mimi.sdk.ux.flow.NavigationEventViewModel
import io.mimi.sdk.ux.util.UiUtils

internal class LoginCardFragment :
    Fragment(R.layout.mimi_fragment_login_card) {

    private val navigationEventModel by activityViewModels<NavigationEventViewModel>()
    /**
     * Both models are activity-scoped, so the visibility flag and navigation events are shared
     * with other fragments of the same activity.
     */
    private val personalizedProfileModel by activityViewModels<PersonalizedProfileViewModel>()
    /**
     * Fragment-scoped, so each card has its own login model.
     */
    private val loginCardModel by viewModels<LoginCardViewModel>()

    private val binding by viewBinding(MimiFragmentLoginCardBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toggle card visibility
        launchOnLifecycle(this, Lifecycle.State.CREATED) {
            personalizedProfileModel.testCardsVisibility.collect {
                // Each emitted value shows or hides the whole card view, not just the button.
                view.isVisible = it
            }
        }

        // login action
        with(UiUtils) {
            binding.logInBtn.setThrottledClick(
                SharedThrottler.throttler
            ) {
                // The fragment's simple class name is passed as the argument to the login call.
                loginCardModel.launchLogin(LoginCardFragment::class.java.simpleName)
                // Posted after the login launch, in the same click.
                navigationEventModel.postEvent(NavigationEvent.AUTH_FLOW)
            }
        }
    }
}
