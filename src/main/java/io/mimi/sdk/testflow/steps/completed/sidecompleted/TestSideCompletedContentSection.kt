/*
 * Builds the content area shown after one ear's test finishes. bindContent fills the header text,
 * wires the restart button and stores the dialog callback. showRestartConfirmationDialog later
 * asks the user to confirm a restart. bindContent must run before anyone confirms the dialog,
 * because the positive button reads the stored lateinit callback.
 */
package io.mimi.sdk.testflow.steps.completed.sidecompleted

import android.view.View
import androidx.appcompat.app.AlertDialog
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentHearingTestSideCompleteBinding
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.util.UiUtils

internal class TestSideCompletedContentSection(view: View) : ContentSection(view) {
    override val layoutId: Int = R.layout.mimi_content_hearing_test_side_complete
    /**
     * Set only in bindContent and read when the dialog's positive button is clicked; reading it
     * before binding throws UninitializedPropertyAccessException.
     */
    private lateinit var dialogPositiveButtonClicked: () -> Unit
    private lateinit var binding: MimiContentHearingTestSideCompleteBinding

    fun bindContent(
        restartTestClicked: () -> Unit,
        dialogPositiveButtonClicked: () -> Unit
    ) {
        binding = MimiContentHearingTestSideCompleteBinding.bind(getRootViewForViewBindings()).apply {
            header.run {
                titleTextView.setText(R.string.mimi_flow_test_complete_header)
                subtitleTextView.setText(R.string.mimi_flow_test_complete_instruction)
            }
            with(UiUtils) { restartTestButton.setOnClick(restartTestClicked) }
        }
        this.dialogPositiveButtonClicked = dialogPositiveButtonClicked
    }

    fun showRestartConfirmationDialog() {
        val dialog = AlertDialog.Builder(view.context, io.mimi.sdk.ux.R.style.Dialog_Mimi).apply {
            setTitle(R.string.mimi_flow_test_complete_action_restart_confirmation_title)
            setMessage(R.string.mimi_flow_test_complete_action_restart_confirmation_message)
            setPositiveButton(R.string.mimi_flow_test_complete_action_restart_confirmation_action) { _, _ ->
                dialogPositiveButtonClicked.invoke()
            }
            // Cancel gets an empty listener, so the dialog just closes and no callback runs.
            setNegativeButton(R.string.mimi_generic_action_cancel) { _, _ -> }
        }.create()
        dialog.show()
    }
}
