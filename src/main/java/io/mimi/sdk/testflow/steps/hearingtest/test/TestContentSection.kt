/*
 * Content section for the hearing-test screen that gives the step access to the header title, the
 * practice button and its horizontal progress bar. bindViews must run first because it fills the
 * lateinit bindings and attaches the press listener. Every setter afterwards writes straight into
 * those bound views, and calling one earlier throws on the uninitialized binding.
 */
package io.mimi.sdk.testflow.steps.hearingtest.test

import android.view.View
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentHeaderTitleSubtitleBinding
import io.mimi.sdk.testflow.databinding.MimiContentHearingTestBinding
import io.mimi.sdk.testflow.databinding.MimiHorizontalProgressbarBinding
import io.mimi.sdk.testflow.databinding.MimiIncludePracticeTestButtonProgressBinding
import io.mimi.sdk.testflow.steps.animateProgress
import io.mimi.sdk.testflow.util.createPressListener
import io.mimi.sdk.ux.flow.view.ContentSection

internal class TestContentSection(view: View) : ContentSection(view) {
    override val layoutId: Int = R.layout.mimi_content_hearing_test

    internal fun getRootView(): View? = view

    internal lateinit var binding : MimiContentHearingTestBinding
    internal lateinit var headerTitleSubtitleBinding : MimiContentHeaderTitleSubtitleBinding
    internal lateinit var practiceTestBinding: MimiIncludePracticeTestButtonProgressBinding
    internal lateinit var horizontalProgressbarBinding: MimiHorizontalProgressbarBinding

    fun bindViews(buttonPressed: (Boolean) -> Unit) {
        binding = getRootViewForViewBindings()
            .let(MimiContentHearingTestBinding::bind)

        headerTitleSubtitleBinding = binding.includeTitleSubtitle

        // This binding is made against the content layout's root rather than a separate include
        // view, and the progress bar binding below is made against that same root through this
        // binding.
        practiceTestBinding = binding.let { MimiIncludePracticeTestButtonProgressBinding.bind(it.root) }

        horizontalProgressbarBinding = practiceTestBinding.let { MimiHorizontalProgressbarBinding.bind(it.root) }

        practiceTestBinding.button.setOnTouchListener(createPressListener(buttonPressed))

    }

    /**
     * Animates the bar towards value; TestHteStep calls this once a second with the current
     * volume.
     */
    fun setProgress(value: Float) = horizontalProgressbarBinding.progressView.animateProgress(
        value
    )

    fun setHeaderTitle(title : String) {
        headerTitleSubtitleBinding.titleTextView.text = title
        // Every title change also resets the subtitle to the instruction text.
        headerTitleSubtitleBinding.subtitleTextView.setText(R.string.mimi_flow_test_mt_instructions)
    }

    fun setPracticeButtonText(text : String) {
        practiceTestBinding.button.text = text
    }

    fun setPracticeButtonEnabled(isEnabled : Boolean) {
        practiceTestBinding.button.isEnabled = isEnabled
    }

}
