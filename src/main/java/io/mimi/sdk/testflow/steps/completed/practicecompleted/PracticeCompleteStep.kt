/*
 * Step shown after the practice round that offers either a restart or a move forward. The
 * constructor takes the toolbar title, the headline and the body text from string resources, makes
 * the up button visible, and hands the abort and interruption trackers to CompletedStep. attach
 * binds the content section's two buttons to private handlers and records that practice has
 * finished. The handlers send the flow coordinator back or forward.
 */
package io.mimi.sdk.testflow.steps.completed.practicecompleted

import android.app.Activity
import android.content.Context
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.TitleSubtitleHeaderSection
import io.mimi.sdk.testflow.steps.analytics.TrackTestFlowAbortUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeRestartUseCase
import io.mimi.sdk.testflow.steps.completed.CompletedStep
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import kotlin.reflect.KClass

internal class PracticeCompleteStep(
    context: Context,
    private val trackTestPracticeRestartUseCase: TrackTestPracticeRestartUseCase,
    private val trackTestPracticeFinishUseCase: TrackTestPracticeFinishUseCase,
    private val trackTestFlowAbortUseCase: TrackTestFlowAbortUseCase,
    private val trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    private val trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase
) : CompletedStep(
    data = BaseSimpleStepData(
        SimpleStepData(
            toolbarData = ToolbarData(
                title = context.getString(R.string.mimi_flow_practice_title_complete),
                upButtonVisible = true
            ),
            context.getString(R.string.mimi_flow_practice_feedback_complete_title)
        ),
        subtitle = context.getString(R.string.mimi_flow_practice_feedback_complete_body)
    ),
    trackTestFlowAbortUseCase = trackTestFlowAbortUseCase,
    trackTestInterruptionStartUseCase = trackTestInterruptionStartUseCase,
    trackTestInterruptionFinishUseCase = trackTestInterruptionFinishUseCase
) {
    override val headerClass = TitleSubtitleHeaderSection::class
    override val contentClass = PracticeCompleteContentSection::class
    /**
     * Null means this step names no footer section class.
     */
    override var footerClass: KClass<out Section>? = null

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        // The base attach runs first. The cast that follows throws if content is null or not a
        // PracticeCompleteContentSection, so it must keep matching contentClass.
        super.attach(activity, header, content, footer)
        (content as PracticeCompleteContentSection).bindActions(
            restartPracticeClicked = ::restartPracticeClicked,
            nextClicked = ::nextClicked
        )
        // This runs on every attach, so the practice finish is recorded each time the screen is
        // attached, not once per step.
        trackTestPracticeFinishUseCase.trackPracticeFinish()
    }

    private fun nextClicked() {
        // Moving forward tracks nothing of its own; the finish event was already sent in attach.
        flowCoordinator.navigateTo(FlowLocation.Next)
    }

    private fun restartPracticeClicked() {
        // The restart event is logged before navigation. The coordinator then goes to the previous
        // location instead of the next one.
        trackTestPracticeRestartUseCase.trackPracticeRestart()
        flowCoordinator.navigateTo(FlowLocation.Previous)
    }
}
