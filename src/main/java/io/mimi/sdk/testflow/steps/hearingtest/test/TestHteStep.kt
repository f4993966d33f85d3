/*
 * Runs one ear's hearing-test pass on top of HteStep. It picks the test script from the test type,
 * drives the practice-button countdown, shows inactivity warnings and the pause menu, and reports
 * run events to analytics with the ear index and side. Inherited state changes arrive in
 * onStateTransition, which first cancels the countdown on interrupting states and then updates the
 * UI. attach must run before the UI methods because it sets contentSection and warningHelper and
 * starts progress polling. When the engine stops, its results are packed into a TestRun and stored
 * in the shared flow data under this ear's side; restart and skip remove that entry.
 */
package io.mimi.sdk.testflow.steps.hearingtest.test

import android.app.Activity
import android.content.Context
import android.view.View
import io.mimi.hte.EarSideType
import io.mimi.hte.TestScriptType
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.doNothing
import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.flowfactory.EarInfo
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.flowfactory.TestFlowData
import io.mimi.sdk.testflow.flowfactory.TestFlowFactory
import io.mimi.sdk.testflow.flowfactory.VolumeAdjustmentType
import io.mimi.sdk.testflow.hte.HearingTestEngine
import io.mimi.sdk.testflow.shared.MenuOption
import io.mimi.sdk.testflow.steps.analytics.Reason
import io.mimi.sdk.testflow.steps.analytics.TrackTestFlowAbortUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionDisableUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunPauseUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunRestartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunResumeUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunSkipUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestRunStartUseCase
import io.mimi.sdk.testflow.steps.hearingtest.HteStep
import io.mimi.sdk.testflow.steps.hearingtest.HteStepState
import io.mimi.sdk.testflow.util.getEarLabel
import io.mimi.sdk.testflow.util.parseMap
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class TestHteStep(
    ctx: Context,
    private val testType: TestType,
    earInfo: EarInfo,
    testFlowData: TestFlowData,
    isAbsoluteVolumeSupported: Boolean?,
    getDesiredVolume: () -> Int?,
    volumeAdjustmentType: VolumeAdjustmentType,
    hearingTestEngine: HearingTestEngine,
    interruptionData: MutableInterruptionData,
    // Analytics
    trackTestFlowAbortUseCase: TrackTestFlowAbortUseCase,
    trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase,
    trackTestInterruptionDisableUseCase: TrackTestInterruptionDisableUseCase,
    trackTestRunStartUseCase: TrackTestRunStartUseCase,
    trackTestRunFinishUseCase: TrackTestRunFinishUseCase,
    trackTestRunSkipUseCase: TrackTestRunSkipUseCase,
    trackTestRunFailureUseCase: TrackTestRunFailureUseCase,
    trackTestRunRestartUseCase: TrackTestRunRestartUseCase,
    trackTestRunPauseUseCase: TrackTestRunPauseUseCase,
    trackTestRunResumeUseCase: TrackTestRunResumeUseCase,
) : HteStep(
    when (testType) {
        /**
         * MT maps to the MT script, and PTT is always run with the PTT_6_OCT script.
         */
        TestType.MT -> TestScriptType.MT
        TestType.PTT -> TestScriptType.PTT_6_OCT
    },
    earInfo.side,
    isAbsoluteVolumeSupported = isAbsoluteVolumeSupported,
    getDesiredVolume = getDesiredVolume,
    volumeAdjustmentType = volumeAdjustmentType,
    hearingTestEngine = hearingTestEngine,
    interruptionData = interruptionData,
    toolbarData = ToolbarData(
        title = ctx.getString(R.string.mimi_flow_test_title),
    ),
    trackTestFlowAbortUseCase = trackTestFlowAbortUseCase,
    trackTestInterruptionStartUseCase = trackTestInterruptionStartUseCase,
    trackTestInterruptionFinishUseCase = trackTestInterruptionFinishUseCase,
    trackTestInterruptionDisableUseCase = trackTestInterruptionDisableUseCase,
) {
    companion object {
        /**
         * Held in the companion, so it is shared across all instances; hasProgress reads it.
         */
        private var wasStarted = false
    }

    private lateinit var contentSection: TestContentSection

    // Stays null until attach, so inactivity and playback handlers skip the warnings before then.
    private var warningHelper: WarningHelper? = null

    private var countdownJob: Job? = null

    private val flowData = testFlowData

    private val hearingTestEngine = hearingTestEngine

    private val trackTestInterruptionStart = trackTestInterruptionStartUseCase
    private val trackTestInterruptionFinish = trackTestInterruptionFinishUseCase

    private val log by MimiLog

    private val earSideType: EarSideType = earInfo.side

    private val isFirstSide: Boolean = earInfo.isFirstSide

    // Ear index sent with every test-run analytics event: 1 for the first side, 2 otherwise.
    private val earIndex: Int
        get() = if (isFirstSide) 1 else 2

    // As a side effect, this also writes the engine version into flowData. Headphone id and
    // connection type are null when flowData has no used headphone, while known is set to true in
    // every case.
    private fun buildTestRun(): HearingTest.TestRun {
        val results = hearingTestEngine.getResults()
        flowData.hteVersion = hearingTestEngine.getVersion()
        return HearingTest.TestRun(
            metadata = HearingTest.TestRun.Metadata(
                headphone = HearingTest.TestRun.Metadata.HeadphoneInfo(
                    hpid = flowData.usedHeadphone?.id,
                    known = true,
                    connectionType = flowData.usedHeadphone?.connectionType,
                ),
                hteSystemSettings = hearingTestEngine.getSignalLevel(),
            ),
            results = results.parseMap(),
            environmentData = environmentData,
        )
    }

    // This is null when the interruption manager has no environment meter.
    private val environmentData
        get() = interruptionManager.environmentMeterController?.ambientBands

    private val trackTestRunStart = trackTestRunStartUseCase
    private val trackTestRunFinish = trackTestRunFinishUseCase
    private val trackTestRunSkip = trackTestRunSkipUseCase
    private val trackTestRunFailure = trackTestRunFailureUseCase
    private val trackTestRunRestart = trackTestRunRestartUseCase
    private val trackTestRunPause = trackTestRunPauseUseCase
    private val trackTestRunResume = trackTestRunResumeUseCase

    // super.stopHte runs first, then the finish event is tracked and the results are read. Storing
    // by side replaces any earlier run for the same ear.
    override fun stopHte() {
        super.stopHte()

        // Track analytics
        trackTestRunFinish.trackRunFinish(testRunCount = earIndex, earSideType = earSideType)

        val testRun = buildTestRun()
        flowData.hearingTestResults[earSideType] = testRun
        log.debug("Finished Test Run: $testRun")
    }

    // The failure is tracked before the parent changes state.
    override fun transitionToFailure() {
        // Track analytics
        trackTestRunFailure.trackRunFailure(testRunCount = earIndex, earSideType = earSideType)

        log.error("Error when trying to start the HTE")
        super.transitionToFailure()
    }

    override fun onMenuItemAction(itemId: Int) {
        when (itemId) {
            R.id.menuActionPause -> {
                // The USER_PAUSED branch of onStateTransition is what opens the pause menu.
                transitionToState(HteStepState.USER_PAUSED)

                // Track analytics
                trackTestRunPause.trackRunPause(testRunCount = earIndex, earSideType = earSideType)
            }
            else -> { }
        }
    }

    override fun getMenuResId(): Int { return R.menu.mimi_testflow_menu }

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        // Throws ClassCastException unless the content section is a TestContentSection, the class
        // named by contentClass.
        contentSection = content as TestContentSection

        super.attach(activity, header, content, footer)

        // The ear label is lowercased to sit inside the sentence, then only the first character of
        // the whole title is capitalised in the default locale.
        contentSection.setHeaderTitle(activity.getString(
            R.string.mimi_flow_test_header,
            earSideType.getEarLabel(activity).lowercase(Locale.getDefault()),
        ).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() })

        // getRootView must return non-null here, or the !! throws. Restart and skip from the hard
        // warning go through the same pause-menu handling, then record the interruption as
        // finished with the hard-inactivity reason.
        warningHelper = WarningHelper(
            contentView = contentSection.getRootView()!!,
            showPauseAction = { transitionToState(HteStepState.USER_PAUSED) },
            restartAction = {
                onPauseMenuItemSelected(MenuOption.RESTART_TEST)
                trackTestInterruptionFinish.track(reason = Reason.HARD_INACTIVITY_INTERRUPTION)
            },
            skipAction = {
                onPauseMenuItemSelected(MenuOption.SKIP_EAR)
                trackTestInterruptionFinish.track(reason = Reason.HARD_INACTIVITY_INTERRUPTION)
            },
        )

        // Starts the once-a-second progress loop, which runs until the step's coroutine scope is
        // cancelled.
        pollProgress()

        // Track analytics
        trackTestRunStart.track(testRunCount = earIndex, earSideType = earSideType)
    }

    override fun onResume() {
        super.onResume()

        // Shows the pause menu again when the screen returns while the step is still paused.
        if (stateMachine.currentState == HteStepState.USER_PAUSED) {
            showPauseMenuDialog()
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops a running countdown, which leaves the button text and enabled state where the
        // countdown had reached.
        countdownJob?.cancel()
    }

    override fun setPlaying(play: Boolean) {
        // Every playback change also hides the soft inactivity warning.
        warningHelper?.dismiss(State.SOFT)
        super.setPlaying(play)
    }

    private fun showPauseMenuDialog() {
        // Skip-ear is offered only when hasProgress is true. An option that has a confirmation
        // dialog runs only from the dialog's positive button; RESUME has no dialog and runs at
        // once.
        bottomDialogManager.showPauseDialog(
            showSkipEar = hasProgress(),
            pauseMenuOptionHandler = { selectedItem ->
                fun action() { onPauseMenuItemSelected(selectedItem) }
                val dialog = makeConfirmationDialog(requireActivity(), selectedItem, ::action)
                if (dialog != null) {
                    dialog.show()
                } else {
                    action()
                }
            },
        )
    }

    private fun onPauseMenuItemSelected(selected: MenuOption) {
        // Each option yields a place to navigate (or null to stay) plus an action. The action runs
        // before navigation, so results are removed before the flow moves, and the pause sheet is
        // dismissed last.
        val (nextLocation, action) = when (selected) {
            MenuOption.RESUME -> {
                // Track analytics
                trackTestRunResume.trackRunResume(testRunCount = earIndex, earSideType = earSideType)
                null to { restoreStateBeforePause() }
            }
            // Targets the flow's current location and leaves stored results untouched.
            MenuOption.PRACTICE_AGAIN -> TestFlowFactory.getCurrentLocation() to { doNothing() }
            MenuOption.RESTART_TEST -> {
                // Track analytics
                trackTestRunRestart.trackRunRestart(testRunCount = earIndex, earSideType = earSideType)
                TestFlowFactory.getLocationForEar(earSideType) to { flowData.hearingTestResults.remove(earSideType) }
            }
            MenuOption.SKIP_EAR -> {
                // Track analytics
                trackTestRunSkip.trackRunSkip(testRunCount = earIndex, earSideType = earSideType)
                FlowLocation.Next to { flowData.hearingTestResults.remove(earSideType) }
            }
            // Exit finishes the activity and does not navigate.
            MenuOption.EXIT -> null to { requireActivity().finish() }
        }

        action()

        nextLocation?.let { flowCoordinator.navigateTo(it) }

        bottomDialogManager.dismissPauseDialog()
    }

    private fun hasProgress(): Boolean {
        // True if wasStarted is set, this is the first side, or any ear already has results. For
        // example, on the second side with wasStarted false and the first ear's results removed by
        // a skip, it is false.
        return wasStarted || isFirstSide || flowData.hearingTestResults.isNotEmpty()
    }

    private fun startInitialCountdown() {
        countdownJob?.cancel()
        // Disables the button and shows 3, 2, 1 on it for one second each, about three seconds in
        // all. It then restores the normal label, re-enables the button and moves to
        // BUTTON_RELEASED.
        countdownJob = launch {
            contentSection.setPracticeButtonEnabled(false)

            for (i in 3 downTo 1) {
                contentSection.setPracticeButtonText(i.toString())
                delay(1000)
            }

            contentSection.setPracticeButtonText(requireActivity().getString(R.string.mimi_flow_test_button_normal))
            contentSection.setPracticeButtonEnabled(true)

            countdownJob = null

            transitionToState(HteStepState.BUTTON_RELEASED)
        }
    }

    override fun isPttScriptType() = testType == TestType.PTT

    override fun bindTapListener(onTap: (Boolean) -> Unit) {
        contentSection.bindViews(onTap)
    }

    override val contentClass = TestContentSection::class

    override suspend fun onStateTransition(from: HteStepState, to: HteStepState) {
        // First pass: interrupting states cancel the countdown before the second pass updates the
        // UI.
        when (to) {
            HteStepState.INTERRUPTION,
            HteStepState.USER_PAUSED,
            HteStepState.EXIT_CONFIRMATION,
            HteStepState.HTE_FAILURE,
            -> countdownJob?.cancel()
            else -> doNothing()
        }

        when (to) {
            // A button press or release hides the soft warning.
            HteStepState.BUTTON_PRESSED,
            HteStepState.BUTTON_RELEASED,
            -> warningHelper?.dismiss(State.SOFT)
            HteStepState.INACTIVE_SOFT -> {
                // Track analytics
                trackTestInterruptionStart.trackInterruptionStart(reason = Reason.SOFT_INACTIVITY_INTERRUPTION)

                warningHelper?.showWarning(State.SOFT)
            }
            HteStepState.INACTIVE_HARD -> {
                // Track analytics
                trackTestInterruptionStart.trackInterruptionStart(reason = Reason.HARD_INACTIVITY_INTERRUPTION)

                // The hard dialog shows its skip button only when hasProgress is true.
                warningHelper?.showWarning(State.HARD, hasProgress())
            }
            HteStepState.USER_PAUSED -> {
                showPauseMenuDialog()
            }
            HteStepState.HTE_FAILURE -> {
                // The failure dialog's callback restarts this ear's test.
                showHteFailureDialog { restartTest() }
            }
            HteStepState.START_PROMPT -> {
                startInitialCountdown()
            }
            HteStepState.ALL_REVERSALS_DONE -> {
                // Suspends the transition handler for 600 ms before it returns.
                delay(600)
            }
            else -> doNothing()
        }
    }

    private fun pollProgress() = launch {
        while (isActive) {
            // currentVolume comes from HteStep and is animated onto the bar once a second.
            contentSection.setProgress(currentVolume)
            delay(1000)
        }
    }

    private fun restartTest() {
        // Follows the same path as RESTART_TEST in onPauseMenuItemSelected, but without the
        // restart analytics event.
        val (nextLocation, action) = TestFlowFactory.getLocationForEar(earSideType) to { flowData.hearingTestResults.remove(earSideType) }
        action()
        flowCoordinator.navigateTo(nextLocation)
    }
}
