/*
 * Drives the hearing-test-completed screen: a status animation, a title and subtitle, two bottom
 * buttons and an exit confirmation dialog. bindViews must run before any other method, because
 * every binding field is lateinit and is set only there. The activity indicator is built lazily
 * from the bound status image on the first state change, and the dialog buttons call whatever
 * callbacks setDialogCallbacks stored last.
 */
package io.mimi.sdk.testflow.steps.testcompleted

import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isInvisible
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentHeaderTitleSubtitleBinding
import io.mimi.sdk.testflow.databinding.MimiContentHearingTestCompleteBinding
import io.mimi.sdk.testflow.databinding.MimiIncludeBottomButtonsBinding
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.util.ActivityIndicator
import io.mimi.sdk.ux.util.UiUtils

internal class CompletedContentSection(
	view: View,
) : ContentSection(view) {

	/**
	 * Read only when a dialog button is tapped; if setDialogCallbacks was never called, that tap
	 * throws UninitializedPropertyAccessException.
	 */
	private lateinit var dialogPositiveButtonClicked: () -> Unit
	private lateinit var dialogNegativeButtonClicked: () -> Unit

	private lateinit var binding: MimiContentHearingTestCompleteBinding
	private lateinit var headerTitleSubtitleBinding: MimiContentHeaderTitleSubtitleBinding
	private lateinit var bottomButtonsBinding: MimiIncludeBottomButtonsBinding

	@get:LayoutRes override val layoutId: Int = R.layout.mimi_content_hearing_test_complete

	/**
	 * Lazy so that binding.statusImage is first read in setActivityState, after bindViews has set
	 * binding.
	 */
	private val activityIndicator: ActivityIndicator by lazy {
		ActivityIndicator(
			imageView = binding.statusImage,
			successResId = io.mimi.sdk.ux.R.raw.mimi_lot_check,
		)
	}

	fun bindViews() {
		binding = MimiContentHearingTestCompleteBinding.bind(getRootViewForViewBindings())
		headerTitleSubtitleBinding = binding.includeTitleSubtitle
		bottomButtonsBinding = binding.includeBottomButtons
	}

	/**
	 * Shows or hides both bottom buttons together.
	 */
	fun setButtonsVisible(isVisible: Boolean) {
		setPrimaryButtonVisible(isVisible)
		setCompactButtonVisible(isVisible)
	}

	fun setDialogCallbacks(
		dialogPositiveButtonClicked: () -> Unit,
		dialogNegativeButtonClicked: () -> Unit,
	) {
		this.dialogPositiveButtonClicked = dialogPositiveButtonClicked
		this.dialogNegativeButtonClicked = dialogNegativeButtonClicked
	}

	/**
	 * Bind states
	 */
	fun setActivityState(completedState: ActivityIndicator.State) {
		activityIndicator.setState(state = completedState, revertFirst = false)
	}

	fun setPrimaryButton(callback: () -> Unit, @StringRes textRes: Int) {
		bottomButtonsBinding.actionButton.apply {
			setText(textRes)
			UiUtils.setOnClick(this, callback)
		}
	}

	fun setPrimaryButtonVisible(isVisible: Boolean) {
		// isInvisible hides the button but keeps its layout space, so the surrounding views do not
		// shift.
		bottomButtonsBinding.actionButton.isInvisible = !isVisible
	}

	fun setCompactButton(callback: () -> Unit, @StringRes textRes: Int) {
		bottomButtonsBinding.compactActionButton.apply {
			setText(textRes)
			UiUtils.setOnClick(this, callback)
		}
	}

	fun setCompactButtonVisible(isVisible: Boolean) {
		bottomButtonsBinding.compactActionButton.isInvisible = !isVisible
	}

	fun setHeader(header: String, message: String) {
		with(headerTitleSubtitleBinding) {
			titleTextView.setText(header)
			subtitleTextView.setText(message)
		}
	}

	fun showExitConfirmation() {
		AlertDialog.Builder(view.context, io.mimi.sdk.ux.R.style.Dialog_Mimi).apply {
			setTitle(R.string.mimi_flow_complete_failure_action_exit_confirmation_title)
			setMessage(R.string.mimi_flow_complete_failure_action_exit_confirmation_message)
			setPositiveButton(R.string.mimi_flow_complete_failure_action_exit_confirmation_action) { _, _ ->
				dialogPositiveButtonClicked()
			}
			setNegativeButton(R.string.mimi_generic_action_cancel) { _, _ ->
				dialogNegativeButtonClicked()
			}
			// Back presses and outside taps cannot close the dialog; it closes only through its
			// two buttons, each calling its stored callback.
			setCancelable(false)
		}.create().show()
	}

}
