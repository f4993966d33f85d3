/*
 * Shows the completed step for one ear, with a toolbar title naming that ear and a footer with the
 * generic next label. attach casts the content section and binds it with two callbacks. The
 * restart button opens a confirmation dialog. Confirming that dialog records a restart, drops this
 * ear's stored result and navigates to the previous flow location. attach must run before
 * restartTestClicked, since contentSection is lateinit.
 */
package io.mimi.sdk.testflow.steps.completed.sidecompleted

import android.app.Activity
import android.content.Context
import io.mimi.hte.EarSideType
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.TrackTestFlowAbortUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunRestartUseCase
import io.mimi.sdk.testflow.steps.completed.CompletedStep
import io.mimi.sdk.testflow.util.getEarLabel
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section

internal class TestSideCompletedStep(
    ctx: Context,
    private val earSideType: EarSideType,
    private val hearingTestResults: MutableMap<EarSideType, *>,
    private val trackTestRunRestartUseCase: TrackTestRunRestartUseCase,
    trackTestFlowAbortUseCase: TrackTestFlowAbortUseCase,
    trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase
) : CompletedStep(
    BaseSimpleStepData(SimpleStepData(
        toolbarData = ToolbarData(
            title = ctx.getString(R.string.mimi_flow_test_complete_title, earSideType.getEarLabel(ctx))
        ),
        footerText = ctx.getString(R.string.mimi_generic_action_next),
    )),
    trackTestFlowAbortUseCase,
    trackTestInterruptionStartUseCase,
    trackTestInterruptionFinishUseCase
) {
    override val contentClass = TestSideCompletedContentSection::class

    private lateinit var contentSection: TestSideCompletedContentSection

    fun restartTestClicked() = contentSection.showRestartConfirmationDialog()

    private fun dialogPositiveButtonClicked() {
        trackTestRunRestartUseCase.trackRunRestart(1, earSideType)
        // The entry is removed before navigating, so the map holds no result for this ear when the
        // previous location is shown.
        hearingTestResults.remove(earSideType)
        flowCoordinator.navigateTo(FlowLocation.Previous)
    }

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        super.attach(activity, header, content, footer)
        // The cast throws if content is null or is another section type; contentClass declares the
        // type this step expects.
        contentSection = (content as TestSideCompletedContentSection)
            .apply { bindContent(::restartTestClicked, ::dialogPositiveButtonClicked) }
    }
}
