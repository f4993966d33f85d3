/*
 * Shows a full-height bottom sheet with the latest PTT test result, which is passed in through the
 * fragment arguments as JSON. newInstance writes the result into a Bundle with PttResultsBundler,
 * and latestTestResult reads it back when the view is created and handed to the results view. The
 * results view's callbacks either start a new test flow through the activity-scoped shared view
 * model or open an issues dialog. Pausing stops the results view's player.
 */
package io.mimi.sdk.profile.results.ptt

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.reflect.Type
import androidx.fragment.app.activityViewModels
import io.mimi.sdk.core.model.tests.MimiTestResult
import io.mimi.sdk.core.model.tests.MimiTestResults.MimiPTTTestResult
import io.mimi.sdk.core.moshi
import io.mimi.sdk.profile.MimiSharedProfileViewModel
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.databinding.MimiFragmentDialogBottomPttResultsBinding
import io.mimi.sdk.profile.results.issues.TestResultIssuesDialogFragment
import io.mimi.sdk.profile.results.model.TestResultIssuesReasonsData
import io.mimi.sdk.profile.results.model.toSortedUiData
import io.mimi.sdk.profile.utils.getRootViewForViewBindings
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick
import io.mimi.sdk.ux.widget.BaseBottomSheetDialogFragment

internal class PTTResultsBottomDialogFragment : BaseBottomSheetDialogFragment() {

  lateinit var binding: MimiFragmentDialogBottomPttResultsBinding

  override val fullHeight = true

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup

    // Adds this sheet's layout inside the view group built by the base class, which is why
    // onViewCreated binds from that root.
    inflater.inflate(R.layout.mimi_fragment_dialog_bottom_ptt_results, view, true)

    return view
  }

  private var onDismissFun: () -> Unit = {}

  override fun onDismiss(dialog: DialogInterface) {
    onDismissFun()
    super.onDismiss(dialog)
  }

  override fun onPause() {
    // Stopping is skipped while the fragment is being removed; binding must already be set, which
    // onViewCreated does.
    if (!isRemoving) {
      binding.pttResultsView.stopPlayer()
    }
    super.onPause()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    MimiFragmentDialogBottomPttResultsBinding.bind(view.getRootViewForViewBindings()).apply {

      closeBtn.setDefaultThrottledClick {
        dismiss()
      }

      pttResultsView.pttResult = latestTestResult
      pttResultsView.testAgainRequestDispatcher = {
        mimiSharedProfileViewModel.startTestFlowNavigation()
      }
      pttResultsView.onTestIssuesClicked = { issuesData -> showTestIssuesDialog(issuesData) }

      // Stored last, so binding is assigned only after every listener is in place.
      binding = this
    }
  }

  private val mimiSharedProfileViewModel: MimiSharedProfileViewModel by activityViewModels {
    MimiSharedProfileViewModel.factory
  }

  /**
   * Writes through an adapter typed as MimiTestResult but built from the PTT class, and reads back
   * directly as MimiPTTTestResult.
   */
  private val bundler = PttResultsBundler(
    serializeTestResultJsonUseCase = SerializeTestResultJsonUseCaseMoshi(
      moshi.adapter<MimiTestResult>(MimiPTTTestResult::class.java as Type),
    ),
    deserializeTestResultJsonUseCase = DeserializeTestResultJsonUseCaseMoshi(
      moshi.adapter(MimiPTTTestResult::class.java),
    ),
  )

  /**
   * Re-read from the arguments on every access; requireArguments throws if the fragment was given
   * no arguments, as happens when it is not made by newInstance.
   */
  private val latestTestResult: MimiPTTTestResult
    get() = requireArguments().let { bundle ->
      bundler.readPttResult(bundle, EXTRA_PTT_TEST_RESULTS)
    }

  private fun showTestIssuesDialog(issuesData: TestResultIssuesReasonsData) {
    // Shown on parentFragmentManager, so the issues dialog is not a child of this sheet and does
    // not depend on its child fragment manager.
    TestResultIssuesDialogFragment
      .newInstance(issuesData.toSortedUiData())
      .show(parentFragmentManager, TEST_ISSUES_DIALOG_FRAGMENT_TAG)
  }

  companion object {
    fun newInstance(latestTestResult: MimiPTTTestResult): PTTResultsBottomDialogFragment {
      return PTTResultsBottomDialogFragment().apply {
        val bundle = Bundle().apply {
          // bundler is an instance property, so the new fragment's own bundler serializes the
          // result under EXTRA_PTT_TEST_RESULTS.
          bundler.writePttResult(this, EXTRA_PTT_TEST_RESULTS, latestTestResult)
        }
        arguments = bundle
      }
    }

    // Tag for `TestResultIssuesDialogFragment`.
    private const val TEST_ISSUES_DIALOG_FRAGMENT_TAG = "io.mimi.sdk.profile.personalized.TEST_ISSUES_DIALOG"
    // Key to read `MimiPTTTestResult` from bundle
    private const val EXTRA_PTT_TEST_RESULTS = "extra_ptt_test_results"
  }
}
