/*
 * Shows a card summarising test result issues, which the user can open, dismiss or answer with a
 * new test. onViewCreated hides the view, wires the card and clear clicks, then collects
 * issuesFlow from the fragment-scoped view model. Each emission shows or hides the card by
 * comparing its timestamp with the dismissed one held in the activity-scoped shared view model.
 * When the emission is non-null, it also restyles the card through updateForTestResultIssues.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.profile.MimiSharedProfileViewModel
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.SharedThrottler
import io.mimi.sdk.profile.databinding.MimiFragmentProfileTestIssuesCardBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.onboarding.ResultIssuesCardViewModel
import io.mimi.sdk.profile.results.issues.TestResultIssuesDialogFragment
import io.mimi.sdk.profile.results.model.TestResultIssueUiData
import io.mimi.sdk.profile.results.model.toSortedUiData
import io.mimi.sdk.profile.utils.releasePersonalizedPlayer
import io.mimi.sdk.ux.flow.NavigationEvent
import io.mimi.sdk.ux.flow.NavigationEventViewModel
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.colorForAttribute

internal class ResultIssuesCardFragment: Fragment(R.layout.mimi_fragment_profile_test_issues_card) {
    private val navigationEventViewModel by activityViewModels<NavigationEventViewModel>()

    /**
     * Activity-scoped, so the dismissed timestamp outlives this fragment's view model and is
     * shared with other fragments of the same activity.
     */
    private val mimiSharedProfileViewModel by activityViewModels<MimiSharedProfileViewModel>() {
        MimiSharedProfileViewModel.factory
    }

    private val resultIssuesCardViewModel by viewModels<ResultIssuesCardViewModel>()

    private val binding by viewBinding(MimiFragmentProfileTestIssuesCardBinding::bind)

    /**
     * Any error-level issue wins, so one error among several warnings still gives the error color.
     * The result is an attribute, resolved to a real color in updateForTestResultIssues.
     */
    @AttrRes
    private fun resolveIssueColor(testIssues: Set<TestResultIssueUiData>): Int = 
        if (testIssues.any { it.isError }) {
            io.mimi.sdk.ux.R.attr.mimiErrorColor
        } else {
            io.mimi.sdk.ux.R.attr.mimiWarningColor
        }

    /**
     * Only a set of exactly one issue uses that issue's icon. Zero issues, two or more issues, or
     * a single issue with a null icon all fall back to the generic alert drawable.
     */
    @DrawableRes
    private fun resolveIssueIcon(testIssues: Set<TestResultIssueUiData>): Int =
        testIssues.singleOrNull()?.icon ?: io.mimi.sdk.testflow.R.drawable.mimi_ic_alert

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stays hidden until the collector sees a non-null emission whose timestamp differs from
        // the dismissed one.
        view.visibility = View.GONE

        with(binding) {
            UiUtils.setThrottledClick(profileWarnCard.cardView, SharedThrottler.throttler) {
                openTestIssuesDialog()
            }

            UiUtils.setThrottledClick(clearTv, SharedThrottler.throttler) {
                view.visibility = View.GONE
                // The collector compares later emissions with this timestamp, so the card comes
                // back only when the latest issues carry a different timestamp. If nothing has
                // been emitted yet, null is stored.
                mimiSharedProfileViewModel.lastHiddenTestResultIssuesTimestamp = resultIssuesCardViewModel.issuesFlow.value?.mostRecentTestWithIssuesTimestamp
            }
        }

        launchOnLifecycle(Lifecycle.State.CREATED) {
            resultIssuesCardViewModel.issuesFlow.collect { testIssues ->
                // The card stays hidden while the latest issues are the ones the user dismissed
                view.visibility = if (testIssues != null && testIssues.mostRecentTestWithIssuesTimestamp != mimiSharedProfileViewModel.lastHiddenTestResultIssuesTimestamp) View.VISIBLE else View.GONE

                // A null emission only hides the card and leaves the last styling in place.
                if (testIssues != null) {
                    updateForTestResultIssues(
                        testIssues
                            .toSortedUiData()
                            .toSet()
                    )
                }
            }
        }

    }

    /**
     * A single issue shows its short description. Otherwise the count fills the plural text, so
     * three issues give the text with "3"; a single issue with no short description gives "1".
     */
    private fun getIssuesDescription(testIssues: Set<TestResultIssueUiData>): String =
        testIssues
            .singleOrNull()
            ?.shortDescription
            ?.let { resources.getString(it) }
            ?: resources.getString(
                R.string.mimi_result_issues_notification_body_multiple,
                testIssues.size.toString()
            )


    private fun openTestIssuesDialog() {
        // Does nothing until issues have been emitted. The dialog receives the sorted list, not
        // the set the card is built from.
        resultIssuesCardViewModel.issuesFlow.value?.let {
            TestResultIssuesDialogFragment.newInstance(it.toSortedUiData())
                .show(parentFragmentManager, "io.mimi.sdk.profile.personalized.TEST_ISSUES_DIALOG")
            releasePersonalizedPlayer()
        }
    }

    private fun updateForTestResultIssues(testIssues: Set<TestResultIssueUiData>) {
        val issuesCount = testIssues.count()

        with(binding) {
            profileWarnCard.image.setImageResource(resolveIssueIcon(testIssues))
            val issueColor = resolveIssueColor(testIssues)
            profileWarnCard.root.setCardBackgroundColor(
                requireContext().colorForAttribute(issueColor)
            )
            profileWarnCard.imageDescription.text = getIssuesDescription(testIssues)

            // The listener is set again on every emission. The root is hidden first, then the test
            // is launched under this class's simple name before TEST_FLOW is posted.
            UiUtils.setOnClick(testAgainTv) {
                root.isGone = true
                resultIssuesCardViewModel.launchTest(ResultIssuesCardFragment::class.java.simpleName)
                navigationEventViewModel.postEvent(NavigationEvent.TEST_FLOW)
            }

            // Retesting is offered only for zero or one issue; two or more hide it.
            testAgainTv.visibility = if (issuesCount <= 1) View.VISIBLE else View.GONE
        }
    }

}
