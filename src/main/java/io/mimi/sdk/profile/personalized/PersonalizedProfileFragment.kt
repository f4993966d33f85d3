/*
 * Shows the personalized profile screen and turns the output of activity-scoped view models into
 * UI actions. Navigation events observed for the view lifecycle start login, sign-up,
 * connect-device or the test flow. Result visualizations collected from the shared result flow
 * open one bottom-sheet dialog picked by result kind. Dialogs sit in the child fragment manager
 * under fixed tags, so each new result first dismisses the tagged dialogs, and a null result only
 * dismisses them. The disclaimer button opens an info dialog and records a tracking call.
 */
package io.mimi.sdk.profile.personalized

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.authflow.AuthFlow
import io.mimi.sdk.profile.MimiSharedProfileViewModel
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.databinding.MimiFragmentProfilePersonalizedBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.personalized.visualization.TestResultsVisualization
import io.mimi.sdk.profile.results.mt.PersonalizationResultsWithLevelsBottomDialogFragment
import io.mimi.sdk.profile.results.ptt.PTTResultsBottomDialogFragment
import io.mimi.sdk.profile.results.shared.showInfoDialogForFragment
import io.mimi.sdk.profile.testflow.VisualizationResultViewModel
import io.mimi.sdk.profile.utils.releasePersonalizedPlayer
import io.mimi.sdk.ux.flow.NavigationEvent
import io.mimi.sdk.ux.flow.NavigationEventViewModel
import io.mimi.sdk.ux.util.UiUtils
import kotlinx.coroutines.Job

internal class PersonalizedProfileFragment : Fragment(R.layout.mimi_fragment_profile_personalized) {

    private val binding by viewBinding(MimiFragmentProfilePersonalizedBinding::bind)

    /**
     * Activity-scoped, so the same instance is shared with other fragments of the host activity;
     * it is built through the view model's own factory.
     */
    private val mimiSharedProfileViewModel by activityViewModels<MimiSharedProfileViewModel> {
        MimiSharedProfileViewModel.factory
    }

    private val personalizedProfileViewModel by activityViewModels<PersonalizedProfileViewModel>()

    private val navigationEventViewModel by activityViewModels<NavigationEventViewModel>()

    val visualizationResultViewModel by activityViewModels<VisualizationResultViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupWindowInsets()
        super.onViewCreated(view, savedInstanceState)
        navigationEventViewModel.observeEvents(
            viewLifecycleOwner,
            ::handleNavigationEvent
        )

        // Every emitted value, null included, replaces whatever results dialog is showing.
        launchOnLifecycle(Lifecycle.State.STARTED) {
            visualizationResultViewModel.resultFlow.collect {
                showVisualization(it)
            }
        }
        setupDisclaimer()
    }

    private fun setupDisclaimer() {
        with(UiUtils) {
            // Each tap both shows the dialog and calls the tracking method, in that order.
            binding.onboardedCardList.disclaimerBtn.setDefaultThrottledClick {
                val title = resources.getString(R.string.mimi_disclaimer_title)
                val body = resources.getString(R.string.mimi_disclaimer_body)
                showInfoDialogForFragment(
                    title = title,
                    body = body
                )
                personalizedProfileViewModel.trackOnboardedShowDisclaimer()
            }
        }
    }

    private fun setupWindowInsets() {
        // Side insets become margins and top/bottom insets become padding. For example, insets of
        // left 0, top 24, right 16, bottom 48 give margins 0/0/0/16 and padding top 24, bottom 48.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val bInset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = bInset.left
                topMargin = 0
                bottomMargin = 0
                rightMargin = bInset.right
            }
            v.updatePadding(top = bInset.top)
            v.updatePadding(bottom = bInset.bottom)
            // Returning CONSUMED stops these insets from being passed on to the root's child
            // views.
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun handleNavigationEvent(event: NavigationEvent) {
        // Any other event value is ignored here.
        when (event) {
            NavigationEvent.AUTH_FLOW -> startAuthFlow()
            NavigationEvent.SIGNUP_FLOW -> startSignupFlow()
            NavigationEvent.TEST_FLOW -> startTestFlow()
            NavigationEvent.CONNECT_DEVICE_FLOW -> startConnectDeviceFlow()
            else -> {
            }
        }
    }

    private fun startAuthFlow() {
        AuthFlow.showLogin(requireActivity())
    }

    private fun startSignupFlow() {
        AuthFlow.showSignUp(requireActivity())
    }

    /**
     * The returned Job is discarded by handleNavigationEvent.
     */
    private fun startTestFlow(): Job {
        return mimiSharedProfileViewModel.startTestFlowNavigation()
    }

    private fun startConnectDeviceFlow() {
        AuthFlow.showConnectDevice(requireActivity())
    }

    /**
     * A result is shown first, and only then is the personalized player released. The release
     * happens for every emitted value, including null.
     */
    private fun showVisualization(visualization: TestResultsVisualization?) {
        when (visualization) {
            is TestResultsVisualization.MT -> {
                showMtResults(visualization)
            }
            is TestResultsVisualization.PTT -> {
                showPttResults(visualization)
            }
            null -> {
                dismissAllDialogs()
            }
        }
        releasePersonalizedPlayer()
    }

    private fun showMtResults(visualization: TestResultsVisualization.MT) {
        // Only the levels of the MT visualization reach the dialog.
        PersonalizationResultsWithLevelsBottomDialogFragment.newInstance(
            visualization.visualization.levels
        ).showResultsDialog()
    }

    private fun showPttResults(result: TestResultsVisualization.PTT) {
        PTTResultsBottomDialogFragment.newInstance(
            result.pttTestResult
        ).showResultsDialog()
    }

    /**
     * Dismissing first keeps at most one dialog under each tag. It also closes a test-issues
     * dialog before any results dialog appears.
     */
    private fun BottomSheetDialogFragment.showResultsDialog() {
        dismissAllDialogs()
        this.show(childFragmentManager, RESULTS_DIALOG_TAG)
    }

    private fun dismissAllDialogs() {
        dismissTestIssuesDialog()
        dismissResultsDialog()
    }

    /**
     * If no fragment has the tag, or the fragment is not a BottomSheetDialogFragment, the safe
     * cast yields null and nothing happens.
     */
    private fun dismissTestIssuesDialog() {
        (childFragmentManager.findFragmentByTag(TEST_ISSUES_DIALOG_TAG) as? BottomSheetDialogFragment)?.dismiss()
    }

    private fun dismissResultsDialog() {
        (childFragmentManager.findFragmentByTag(RESULTS_DIALOG_TAG) as? BottomSheetDialogFragment)?.dismiss()
    }

    /**
     * These tags are the only link between the dialogs shown and the dismiss helpers, so they must
     * stay identical on both sides.
     */
    companion object {
        private const val TEST_ISSUES_DIALOG_TAG =
            "io.mimi.sdk.profile.personalized.TEST_ISSUES_DIALOG"
        private const val RESULTS_DIALOG_TAG = "io.mimi.sdk.profile.personalized.RESULTS_DIALOG"
    }
}
