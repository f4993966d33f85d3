package io.mimi.sdk.profile.testflow

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.mimi.sdk.core.MimiCore
import io.mimi.sdk.core.moshi
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.personalized.visualization.TestResultsVisualization
import io.mimi.sdk.profile.personalized.visualization.toVisualization
import io.mimi.sdk.profile.runAuthenticated
import io.mimi.sdk.profile.showErrorDialog
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Convenience function to launch the Test Flow from Fragment.
 *
 * Result from the test flow will be delivered back to the "onHearingTestResultsAvailable" parameter.
 */
private fun Fragment.launchForTestFlowResult(onHearingTestResultsAvailable: (TestFlowResultData) -> Unit) {
    val activity = requireActivity()

    val testFlowContractRegister = TestFlowContractRegister(activity)

    testFlowContractRegister.launchTestFlow(
        onResult = {
            it?.let {
                // A null result from the contract, or a null parse, never reaches the callback.
                val testFlowResultData =
                    moshi.adapter(TestFlowResultData::class.java).fromJson(it)
                testFlowResultData?.let { result ->
                    onHearingTestResultsAvailable(result)
                }
            }
        }
    )
}

/**
 * Convenience function to start the test flow as an authenticated user operation.
 *
 * Result from the test flow will be delivered back to the "onHearingTestResultsAvailable" parameter.
 *
 * If something goes wrong with the test flow start an error dialog will be shown to the user.
 */
private fun Fragment.startTestFlow(
    loadingIndicator: (Boolean) -> Unit = {},
    onHearingTestResultsAvailable: (TestFlowResultData) -> Unit
) {
    // The fragment's lifecycle scope cancels this work when the fragment is destroyed.
    lifecycleScope.launch {
        loadingIndicator(true)
        try {
            val userController = MimiCore.instance.getUserController()
            // The flow is launched only if runAuthenticated runs the block. Any exception it
            // throws shows the error dialog.
            userController.runAuthenticated {
                launchForTestFlowResult(onHearingTestResultsAvailable)
            }
        } catch (e: Exception) {
            // Show error dialog if operation failed
            if (isActive) {
                showErrorDialog(requireContext(), R.string.mimi_profile_state_onboarding_error_start_test_message)
            }
        } finally {
            // After cancellation the indicator is not cleared, so the callback never touches a
            // destroyed view.
            if (isActive) {
                loadingIndicator(false)
            }
        }
    }
}

/**
 * Convenience function to start the test flow and then convert the result into a
 * visualization data model. Results without a visualization are not delivered.
 */
fun Fragment.startTestFlowForVisualization(
    loadingIndicator: (Boolean) -> Unit = {},
    onTestResultsVisualizationAvailable: (TestResultsVisualization) -> Unit
) {
    // Results whose toVisualization is null are dropped without notice. The loading indicator is
    // still cleared.
    startTestFlow(
        loadingIndicator = loadingIndicator,
        onHearingTestResultsAvailable = { it ->
            it.toVisualization()?.let { onTestResultsVisualizationAvailable(it) }
        }
    )
}
