/*
 * Base for end-of-round steps that sets up interruption handling once the step's fragment is
 * created. A bottom dialog manager bound to the fragment's activity sends each interruption reason
 * to the abort tracker. An interruption dialog manager is then built around it with a default
 * config, fresh interruption data and the start and finish trackers passed in by the subclass.
 */
package io.mimi.sdk.testflow.steps.completed

import androidx.fragment.app.Fragment
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.shared.BottomDialogManager
import io.mimi.sdk.testflow.shared.InterruptionDialogManager
import io.mimi.sdk.testflow.shared.InterruptionManager
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.Reason
import io.mimi.sdk.testflow.steps.analytics.TrackTestFlowAbortUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase

internal abstract class CompletedStep(
    data: BaseSimpleStepData,
    private val trackTestFlowAbortUseCase: TrackTestFlowAbortUseCase,
    private val trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    private val trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase
) : BaseSimpleStep(data) {
    /**
     * Assigned only in onFragmentCreated, so reading it before a fragment exists throws. Each new
     * fragment replaces the previous manager.
     */
    private lateinit var interruptionDialogManager: InterruptionDialogManager

    override fun onFragmentCreated(fragment: Fragment) {
        super.onFragmentCreated(fragment)
        // requireActivity throws if the fragment has no activity yet, so this setup depends on
        // being called after attachment.
        val bottomDialogManager = BottomDialogManager(fragment.requireActivity()).apply {
            setInterruptionCallback { trackAbort(it) }
        }
        val interruptionConfig = InterruptionManager.Config()
        interruptionDialogManager = InterruptionDialogManager(
            fragment,
            bottomDialogManager,
            null,
            interruptionConfig,
            MutableInterruptionData(),
            null,
            trackTestInterruptionStartUseCase,
            trackTestInterruptionFinishUseCase
        )
    }

    private fun trackAbort(reason: Reason) {
        trackTestFlowAbortUseCase.track(reason)
    }
}
