/*
 * Runs the practice round of a hearing test on both ears, choosing the practice script from the
 * test type, and turns the parent HteStep's state transitions into updates on a
 * PracticeContentSection plus analytics events. The content section is captured in attach, and the
 * tap listener and transition handler both depend on it, so attach must run before either is used.
 * Taps go to the parent's handler, except the release that ends START_PROMPT, which starts the
 * practice. Success and failure feedback runs through a shared throttler, and the skip menu item
 * leaves practice for the first ear's location.
 */
package io.mimi.sdk.testflow.steps.hearingtest.practice

import android.app.Activity
import android.content.Context
import io.mimi.hte.EarSideType
import io.mimi.hte.TestScriptType
import io.mimi.sdk.core.doNothing
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.flowfactory.TestFlowFactory
import io.mimi.sdk.testflow.flowfactory.VolumeAdjustmentType
import io.mimi.sdk.testflow.hte.HearingTestEngine
import io.mimi.sdk.testflow.steps.analytics.TrackTestFlowAbortUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionDisableUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeSkipUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeStartFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestPracticeStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupCompleteUseCase
import io.mimi.sdk.testflow.steps.hearingtest.HteStep
import io.mimi.sdk.testflow.steps.hearingtest.HteStepState
import io.mimi.sdk.testflow.steps.hearingtest.HteStepState.*
import io.mimi.sdk.testflow.util.createThrottler
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import kotlinx.coroutines.delay

internal class PracticeHteStep(
    ctx: Context,
    private val testType: TestType,
    isAbsoluteVolumeSupported: Boolean?,
    getDesiredVolume: () -> Int?,
    volumeAdjustmentType: VolumeAdjustmentType,
    hearingTestEngine: HearingTestEngine,

    interruptionData: MutableInterruptionData,

    trackTestFlowAbortUseCase: TrackTestFlowAbortUseCase,
    private val trackTestPracticeAppearUseCase: TrackTestPracticeAppearUseCase,
    private val trackTestPracticeStartUseCase: TrackTestPracticeStartUseCase,
    private val trackTestPracticeSkipUseCase: TrackTestPracticeSkipUseCase,
    private val trackTestPracticeStartFailureUseCase: TrackTestPracticeStartFailureUseCase,
    private val trackTestSetupCompleteUseCase: TrackTestSetupCompleteUseCase,
    trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase,
    trackTestInterruptionDisableUseCase: TrackTestInterruptionDisableUseCase
) : HteStep(
    when (testType) {
        /**
         * MT maps to MT_PRACTICE and PTT to PTT_PRACTICE; the when has no else branch, so any new
         * TestType needs its own branch here.
         */
        TestType.MT -> TestScriptType.MT_PRACTICE
        TestType.PTT -> TestScriptType.PTT_PRACTICE
    },
    EarSideType.BOTH,
    isAbsoluteVolumeSupported,
    getDesiredVolume,
    volumeAdjustmentType,
    hearingTestEngine,
    interruptionData,

    ToolbarData(ctx.getString(R.string.mimi_flow_practice_title), true),

    trackTestFlowAbortUseCase,
    trackTestInterruptionStartUseCase,
    trackTestInterruptionFinishUseCase,
    trackTestInterruptionDisableUseCase
) {

    private val contentSectionClass = PracticeContentSection::class
    // Assigned only in attach; reading it before attach throws
    // UninitializedPropertyAccessException.
    private lateinit var contentSection: PracticeContentSection
    // Shared by the TOO_SHORT, REVERSAL_DONE and ALL_REVERSALS_DONE feedback so that quick
    // successive transitions go through one throttler created with 800.
    private val throttler = createThrottler(800)

    private var isPromptShown = false

    override fun isPttScriptType() = testType == TestType.PTT

    override fun bindTapListener(onTap: (isDown: Boolean) -> Unit) {
        contentSection.bindViews { isPressed ->
            if (stateMachine.currentState == HteStepState.START_PROMPT && !isPressed) {
                trackTestPracticeStartUseCase.trackPracticeStart()
                transitionToState(BUTTON_RELEASED)
            } else {
                onTap(isPressed)
            }
        }
    }

    override val contentClass = contentSectionClass

    override fun transitionToFailure() {
        // The failure event is logged before the parent handles the failure.
        trackTestPracticeStartFailureUseCase.trackPracticeStartFailure()
        super.transitionToFailure()
    }

    override fun onMenuItemAction(itemId: Int) {
        // Other item ids are ignored; skipping logs the event and then navigates straight to the
        // first ear's test location.
        if (itemId == R.id.menuActionSkipPractice) {
            trackTestPracticeSkipUseCase.trackPracticeSkip()
            val location = TestFlowFactory.getFirstEarLocation()
            flowCoordinator.navigateTo(location)
        }
    }

    override fun getMenuResId() = R.menu.mimi_practice_menu

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        // The cast throws ClassCastException for any other section type. The field is set before
        // super.attach so that it is ready for anything the parent's attach calls.
        this.contentSection = content as PracticeContentSection
        super.attach(activity, header, content, footer)
        trackTestSetupCompleteUseCase.track()
    }

    override fun onResume() {
        super.onResume()
        when (stateMachine.currentState) {
            // Resuming in USER_PAUSED restores the state held before the pause. The appear event
            // below is logged on every resume, not just the first.
            USER_PAUSED -> restoreStateBeforePause()
            else -> doNothing()
        }
        trackTestPracticeAppearUseCase.trackPracticeAppear()
    }

    override suspend fun onStateTransition(from: HteStepState, to: HteStepState) {
        when (from) {
            // Runs before the target branch, so a START_PROMPT to START_PROMPT transition first
            // resets the label and then sets the start text again.
            START_PROMPT -> contentSection.setPracticeButtonText(R.string.mimi_flow_practice_button_normal)
            else -> doNothing()
        }

        when (to) {
            USER_PAUSED -> {
                // A pause that comes from an interruption is restored at once; a pause from any
                // other state waits for onResume.
                if (from == INTERRUPTION_PAUSED) {
                    restoreStateBeforePause()
                }
            }

            START_PROMPT -> {
                contentSection.setRoundTitleText(R.string.mimi_flow_practice_feedback_start)
                contentSection.setInstructionVisible(true)
                contentSection.setPracticeButtonText(R.string.mimi_flow_practice_button_start)
            }

            BUTTON_PRESSED -> {
                contentSection.setRoundTitleText(R.string.mimi_flow_practice_feedback_interacting)
            }

            BUTTON_RELEASED -> {
                contentSection.setRoundTitleText(R.string.mimi_flow_practice_feedback_instructions)
                contentSection.setInstructionVisible(
                    from in listOf(START_PROMPT, INTERRUPTION)
                )
                contentSection.setProgress(currentVolume)
            }

            TOO_SHORT -> {
                throttler.runThrottled {
                    contentSection.showFailure()
                    contentSection.setInstructionVisible(true)
                }
            }

            REVERSAL_DONE -> {
                throttler.runThrottled {
                    contentSection.showSuccess()
                    contentSection.setInstructionVisible(true)
                    contentSection.setProgress(currentVolume)
                }
            }

            ALL_REVERSALS_DONE -> {
                // Waits until the final success feedback has been shown
                throttler.runThrottled {
                    contentSection.showSuccess()
                    contentSection.setProgress(currentVolume)
                    // This delay runs inside the throttled block, so join below also waits for it
                    // and the last success state stays on screen briefly.
                    delay(250)
                }.join()
            }

            HTE_FAILURE -> {
                // The dialog's callback returns to START_PROMPT, whose branch above resets the
                // title, the instructions and the button text for a new attempt.
                showHteFailureDialog {
                    transitionToState(START_PROMPT)
                }
            }

            else -> doNothing()
        }
    }

}
