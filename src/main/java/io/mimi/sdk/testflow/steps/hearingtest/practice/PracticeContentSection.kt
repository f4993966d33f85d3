/*
 * Drives the running practice-round screen: it binds the round's view bindings, forwards button
 * touches to a caller callback, animates a horizontal progress bar and briefly flashes a success
 * or failure status. bindViews must run first, because every other member reads its lateinit
 * bindings. The suspend methods hold the status visible for 1500 ms before hiding it, so callers
 * wait for the feedback to finish.
 */
package io.mimi.sdk.testflow.steps.hearingtest.practice

import android.view.View
import androidx.annotation.StringRes
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentPracticeRoundRunningBinding
import io.mimi.sdk.testflow.databinding.MimiHorizontalProgressbarBinding
import io.mimi.sdk.testflow.databinding.MimiIncludePracticeRoundTitleBinding
import io.mimi.sdk.testflow.databinding.MimiIncludePracticeTestButtonProgressBinding
import io.mimi.sdk.testflow.steps.animateProgress
import io.mimi.sdk.testflow.util.createPressListener
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.util.ActivityIndicator
import kotlinx.coroutines.delay

internal class PracticeContentSection(view: View) : ContentSection(view) {

    private lateinit var binding: MimiContentPracticeRoundRunningBinding
    private lateinit var practiceRoundTitleBinding: MimiIncludePracticeRoundTitleBinding
    private lateinit var practiceTestButtonProgressBinding: MimiIncludePracticeTestButtonProgressBinding
    private lateinit var progressBinding: MimiHorizontalProgressbarBinding

    override val layoutId: Int = R.layout.mimi_content_practice_round_running

    /**
     * Lazy, so it is only built once binding holds statusImageView; touching it before bindViews
     * throws.
     */
    private val activityIndicator by lazy {
        ActivityIndicator(binding.statusImageView)
    }

    /**
     * The title and button bindings are bound from the same root, while the progress bar is bound
     * inside the button layout's root, so the order of these lines matters.
     */
    fun bindViews(buttonPressed: (Boolean) -> Unit) {
        this.binding = MimiContentPracticeRoundRunningBinding.bind(getRootViewForViewBindings())
        this.practiceRoundTitleBinding = MimiIncludePracticeRoundTitleBinding.bind(binding.root)
        this.practiceTestButtonProgressBinding = MimiIncludePracticeTestButtonProgressBinding.bind(binding.root)
        this.progressBinding = MimiHorizontalProgressbarBinding.bind(practiceTestButtonProgressBinding.root)
        practiceTestButtonProgressBinding.button.setOnTouchListener(createPressListener(buttonPressed))
        // The too-short text is set once here, and showFailure relies on it being the status text.
        binding.statusTextView.setText(io.mimi.sdk.testflow.R.string.mimi_flow_practice_feedback_tooshort)
        binding.statusView.visibility = View.GONE
    }

    fun setPracticeButtonText(@StringRes stringRes: Int) {
        practiceTestButtonProgressBinding.button.setText(stringRes)
    }

    fun setRoundTitleText(@StringRes stringRes: Int) {
        practiceRoundTitleBinding.instructionTextView.setText(stringRes)
    }

    fun setInstructionVisible(vis: Boolean) {
        practiceRoundTitleBinding.instructionTextView.visibility = if (vis) View.VISIBLE else View.GONE
    }

    fun setProgress(progress: Float) {
        progressBinding.progressView.animateProgress(progress)
    }

    /**
     * The instruction text is hidden here and not restored, so the caller must call
     * setInstructionVisible(true) afterwards if it wants it back.
     */
    suspend fun showActivityIndicator(indicatorState: ActivityIndicator.State) {
        setInstructionVisible(false)
        binding.statusView.visibility = View.VISIBLE
        activityIndicator.setState(state = indicatorState, revertFirst = false)
        delay(1500)
        binding.statusView.visibility = View.GONE
    }

    suspend fun showSuccess() {
        // INVISIBLE keeps the text's layout space, so the indicator stays in the same place as on
        // failure.
        binding.statusTextView.visibility = View.INVISIBLE
        showActivityIndicator(ActivityIndicator.State.SUCCESS)
    }

    suspend fun showFailure() {
        binding.statusTextView.visibility = View.VISIBLE
        showActivityIndicator(ActivityIndicator.State.FAILURE)
    }
}
