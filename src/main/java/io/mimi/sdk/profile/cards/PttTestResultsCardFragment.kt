/*
 * Shows or hides this card's whole view according to the view model's UI state, collected from
 * onViewCreated. A Shown state makes the view visible and sets a throttled click that opens a
 * bottom dialog for that PTT result. Opening the dialog first reports the launch through the view
 * model, then shows the dialog, then calls releasePersonalizedPlayer.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.results.ptt.PTTResultsBottomDialogFragment
import io.mimi.sdk.profile.utils.releasePersonalizedPlayer
import io.mimi.sdk.ux.util.UiUtils

internal class PttTestResultsCardFragment: Fragment(R.layout.mimi_fragment_ptt_results_card) {

    private val viewModel: PttTestResultsCardViewModel by viewModels()

    /**
     * Removing the click listener means a hidden card cannot open the dialog with an older result.
     */
    private fun hideCard() {
        view?.visibility = View.GONE
        view?.setOnClickListener(null)
    }

    /**
     * requireView throws if the fragment has no view at this point, unlike the view?-based calls
     * in the other helpers.
     */
    private fun showCard(uiState: PttTestResultsCardViewModel.UiState.Shown) {
        requireView().visibility = View.VISIBLE
        updatePttResults(uiState.pttTestResult)
    }

    private fun showResultsDialog(pttResult: MimiTestResults.MimiPTTTestResult) {
        viewModel.trackLaunch()
        // DIALOG_TAG is the tag the dialog is shown under in the parent fragment manager.
        PTTResultsBottomDialogFragment.newInstance(pttResult)
            .show(parentFragmentManager, DIALOG_TAG)
        releasePersonalizedPlayer()
    }

    /**
     * Each Shown emission sets the click again, so the dialog always gets the result from the
     * latest state.
     */
    private fun updatePttResults(pttResult: MimiTestResults.MimiPTTTestResult) {
        view?.apply {
            UiUtils.setThrottledClick(this, SharedThrottler.throttler) {
                showResultsDialog(pttResult)
            }
        }
    }

    // ///
    // Lifecycle
    // ///

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission is handled by exactly one branch, since UiState has only these two
        // subclasses.
        launchOnLifecycle(Lifecycle.State.CREATED) {
            viewModel.uiState.collect {
                when (it) {
                    PttTestResultsCardViewModel.UiState.Hidden -> hideCard()
                    is PttTestResultsCardViewModel.UiState.Shown -> showCard(it)
                }
            }
        }
    }

    companion object {
        private const val DIALOG_TAG =
            "io.mimi.sdk.profile.personalized.RESULTS_DIALOG"
    }
}
