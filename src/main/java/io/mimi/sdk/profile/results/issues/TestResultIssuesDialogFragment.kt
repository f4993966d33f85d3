/*
 * Shows a bottom sheet that lists test result issues and offers a button to retake the test.
 * newInstance stores the issues in the arguments as an array. onViewCreated reads them back, hands
 * them to the view model, fills the subtitle and list, and starts two collectors. One collector
 * keeps the button enabled state in step with hasIssues. The other turns a RetakeTest event into a
 * TEST_FLOW navigation event on the activity-scoped view model. onResume and onPause report appear
 * and disappear to the view model for tracking.
 */
package io.mimi.sdk.profile.results.issues

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.databinding.MimiFragmentDialogTestIssuesBinding
import io.mimi.sdk.profile.results.model.TestResultIssueUiData
import io.mimi.sdk.ux.flow.NavigationEvent
import io.mimi.sdk.ux.flow.NavigationEventViewModel
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick
import io.mimi.sdk.ux.widget.BaseBottomSheetDialogFragment
import io.mimi.sdk.ux.widget.adapter.SnappingCardLayoutManager.Companion.applyCardLayoutManagerWithCardMargins

internal class TestResultIssuesDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Activity-scoped, so the posted navigation event reaches the host activity rather than this
     * dialog only.
     */
    private val navigationEventViewModel: NavigationEventViewModel by activityViewModels()
    private val viewModel: TestResultIssuesDialogViewModel by viewModels()

    // The dialog content is inflated into the container provided by the base bottom sheet.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).apply {
            // Attaching to the base container puts the layout inside the sheet, where
            // onViewCreated finds testIssuesContentRoot.
            inflater.inflate(R.layout.mimi_fragment_dialog_test_issues, this, true)
        }

    /**
     * Paired with onResume, so each visible period reports an appear and then a disappear.
     */
    override fun onPause() {
        super.onPause()
        viewModel.trackConditionsDisappear()
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackConditionsAppear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast expects the Array that newInstance stored, and requireArguments throws if the
        // fragment was built without arguments.
        val testIssues = requireArguments().getSerializable(ARG_ISSUES) as Array<TestResultIssueUiData>
        val binding = MimiFragmentDialogTestIssuesBinding.bind(
            view.findViewById(R.id.testIssuesContentRoot)
        )
        viewModel.initialize(testIssues.toList())
        // The count is passed twice, once to pick the plural form and once as the format argument,
        // so three issues select the plural form and show 3.
        binding.subtitle.text = resources.getQuantityString(
            io.mimi.sdk.testflow.R.plurals.mimi_result_issues_bulletin_subtitle_format,
            viewModel.resultIssues.size,
            viewModel.resultIssues.size
        )
        // With an empty list no adapter is set.
        if (viewModel.resultIssues.isNotEmpty()) {
            binding.recyclerView.adapter = TestIssuesAdapter(viewModel.resultIssues)
            binding.recyclerView.smoothScrollToPosition(0)
        }
        binding.recyclerView.applyCardLayoutManagerWithCardMargins()
        launchOnLifecycle(this, Lifecycle.State.CREATED) {
            viewModel.hasIssues.collect {
                binding.actionBtn.isEnabled = it
            }
        }
        binding.actionBtn.setDefaultThrottledClick {
            viewModel.retakeTest(TestResultIssuesDialogFragment::class.java.simpleName)
        }
        launchOnLifecycle(this, Lifecycle.State.CREATED) {
            viewModel.events.collect { event ->
                when (event) {
                    is TestResultIssuesDialogEvents.RetakeTest -> {
                        navigationEventViewModel.postEvent(NavigationEvent.TEST_FLOW)
                    }

                    // The button state is re-read from the current hasIssues value once
                    // initialization is reported.
                    TestResultIssuesDialogEvents.Initialized -> {
                        binding.actionBtn.isEnabled = viewModel.hasIssues.value
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(issues: List<TestResultIssueUiData>): TestResultIssuesDialogFragment {
            return TestResultIssuesDialogFragment().apply {
                arguments = Bundle().apply {
                    // The list is turned into a typed array so that it can be stored with
                    // putSerializable.
                    this.putSerializable(
                        ARG_ISSUES, issues.toTypedArray()
                    )
                }
            }
        }

        private const val ARG_ISSUES = "issues"
    }
}
