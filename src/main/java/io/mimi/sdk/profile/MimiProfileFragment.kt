package io.mimi.sdk.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import io.mimi.sdk.profile.MimiProfileRootNavigationViewModel.ProfileRootScreen
import io.mimi.sdk.profile.introduction.IntroductionFragment
import io.mimi.sdk.profile.onboarding.OnboardingFragment
import io.mimi.sdk.profile.personalized.PersonalizedProfileFragment
import io.mimi.sdk.profile.testflow.VisualizationResultViewModel
import io.mimi.sdk.profile.testflow.startTestFlowForVisualization

/**
 * The hearing profile screen a host app embeds: it shows the introduction, the onboarding or the
 * personalized profile, as the root navigation decides from the user's onboarding state.
 */
class MimiProfileFragment : Fragment(R.layout.mimi_fragment_profile_root) {

    private val navigationViewModel: MimiProfileRootNavigationViewModel by viewModels {
        MimiProfileRootNavigationViewModel.factory
    }

    private val mimiSharedProfileViewModel by activityViewModels<MimiSharedProfileViewModel> {
        MimiSharedProfileViewModel.factory
    }

    private val visualizationResultViewModel by activityViewModels<VisualizationResultViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.launchOnLifecycle(Lifecycle.State.STARTED) {
            navigationViewModel.rootScreenFlow.collect { screen -> show(screen) }
        }
        // The profile screens ask for the hearing test through the shared view model; its result
        // goes to the personalized profile, which shows the new visualization.
        viewLifecycleOwner.launchOnLifecycle(Lifecycle.State.STARTED) {
            mimiSharedProfileViewModel.navigationFlow.collect {
                startTestFlowForVisualization { visualizationResultViewModel.publishResult(it) }
            }
        }
    }

    private fun show(screen: ProfileRootScreen) {
        val fragment = when (screen) {
            ProfileRootScreen.Introduction -> IntroductionFragment()
            ProfileRootScreen.Onboarding -> OnboardingFragment()
            is ProfileRootScreen.Personalization -> PersonalizedProfileFragment()
        }
        // The introduction opens onboarding in this same container, through this fragment manager.
        childFragmentManager.beginTransaction()
            .replace(R.id.mimiFullscreenContainer, fragment)
            .commit()
    }
}
