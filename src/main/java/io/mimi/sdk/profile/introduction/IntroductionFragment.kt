/*
 * Shows the introduction screen of profile onboarding. Tapping the start button swaps this
 * fragment for OnboardingFragment in the fullscreen container. Each resume asks
 * IntroductionViewModel to track that the screen was shown. Forced logout events from the
 * activity-scoped view model are shown as a dialog, and handling one calls logOut.
 */
package io.mimi.sdk.profile.introduction

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.profile.ForcedLogOutDialogRenderer
import io.mimi.sdk.profile.ForcedLogoutViewController
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.databinding.MimiFragmentIntroductionBinding
import io.mimi.sdk.profile.onboarding.OnboardingFragment
import io.mimi.sdk.profile.onboarding.UserForcedLogOutViewModel

internal class IntroductionFragment : Fragment(R.layout.mimi_fragment_introduction) {

    private val binding by viewBinding(MimiFragmentIntroductionBinding::bind)
    private val viewModel: IntroductionViewModel by viewModels()
    /**
     * Scoped to the activity, so this fragment and others in the same activity share one instance
     * and its events.
     */
    private val forcedLogOutViewModel: UserForcedLogOutViewModel by activityViewModels()

    private fun setupWindowInsets() {
        // Side system-bar insets become margins and top and bottom insets become padding.
        // Returning CONSUMED keeps child views from applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val systemBarInsets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = systemBarInsets.left
                topMargin = 0
                rightMargin = systemBarInsets.right
                bottomMargin = 0
            }
            v.setPadding(v.paddingLeft, systemBarInsets.top, v.paddingRight, v.paddingBottom)
            // The top padding set just above is read back through v.paddingTop here, so both
            // vertical insets end up applied.
            v.setPadding(
                v.paddingLeft, v.paddingTop, v.paddingRight, systemBarInsets.bottom
            )
            WindowInsetsCompat.CONSUMED
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including a return from the back stack. Whether anything is
        // recorded is decided by the view model.
        viewModel.trackIntroductionShown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupWindowInsets()
        super.onViewCreated(view, savedInstanceState)

        binding.startOnboardingButton.setOnClickListener { view ->
            val onboardingFragment = OnboardingFragment()
            parentFragmentManager.beginTransaction().apply {
                setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                replace(R.id.mimiFullscreenContainer, onboardingFragment)
                // The transaction goes on the back stack under TAG, so Back pops
                // OnboardingFragment and brings this screen back.
                addToBackStack(TAG)
            }.commit()
        }

        ForcedLogoutViewController(forcedLogOutViewModel.events,
            ForcedLogOutDialogRenderer(requireContext())).apply {
            launchOnLifecycle(this@IntroductionFragment, Lifecycle.State.RESUMED) {
                // For each forced logout event the renderer shows a dialog, and this callback ends
                // the session.
                collectForcedLogOuts { forcedLogOutViewModel.logOut() }
            }
        }
    }

    companion object {
        /**
         * The fully qualified class name, used here as the back stack entry name.
         */
        val TAG: String = IntroductionFragment::class.java.name
    }
}
