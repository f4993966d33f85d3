/*
 * Shows or hides a personalization card from the view model's UI state. onViewCreated collects
 * uiState through launchOnLifecycle with CREATED. A Shown state makes the root view visible, puts
 * its levels into levelsView and sets a throttled click that opens a bottom-sheet results dialog.
 * Hidden undoes all three steps.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.core.model.personalization.PersonalizationLevelsItem
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentYourPersonalizationCardBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.results.mt.PersonalizationResultsWithLevelsBottomDialogFragment
import io.mimi.sdk.profile.utils.releasePersonalizedPlayer
import io.mimi.sdk.ux.util.UiUtils

internal class YourPersonalizationCardFragment
    : Fragment(R.layout.mimi_fragment_your_personalization_card) {
    private val binding by viewBinding(MimiFragmentYourPersonalizationCardBinding::bind)
    private val viewModel by viewModels<YourPersonalizationCardViewModel>()

    // Each Shown emission sets the levels again and replaces the click handler, so the dialog
    // always gets the latest levels.
    private fun showCard(state: YourPersonalizationCardViewModel.UiState.Shown) {
        with(requireView()) {
            isVisible = true
            applyLevels(state.levels)
            // Clicks share one throttler so the dialog cannot be opened twice in quick succession
            UiUtils.setThrottledClick(this, SharedThrottler.throttler) {
                showResultsDialog(state.levels)
            }
        }
    }

    // Records the launch with the view model before showing the dialog under a fixed tag. It then
    // calls releasePersonalizedPlayer.
    private fun showResultsDialog(visualization: List<PersonalizationLevelsItem>) {
        viewModel.trackLaunch()
        PersonalizationResultsWithLevelsBottomDialogFragment.newInstance(visualization)
            .show(parentFragmentManager, "io.mimi.sdk.profile.personalized.RESULTS_DIALOG")
        releasePersonalizedPlayer()
    }

    private fun hideCard() {
        with(requireView()) {
            isVisible = false
            // Clearing the levels means a hidden card holds no levels from an earlier Shown state.
            applyLevels(emptyList())
            // Removes the throttled click handler that showCard set.
            setOnClickListener(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launchOnLifecycle(Lifecycle.State.CREATED) {
            viewModel.uiState.collect { state ->
                when (state) {
                    YourPersonalizationCardViewModel.UiState.Hidden -> hideCard()
                    is YourPersonalizationCardViewModel.UiState.Shown -> showCard(state)
                }
            }
        }
    }

    private fun applyLevels(levels: List<PersonalizationLevelsItem>) {
        binding.levelsView.levels = levels
    }
}
