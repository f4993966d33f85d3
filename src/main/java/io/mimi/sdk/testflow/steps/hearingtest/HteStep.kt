/*
 * Runs one hearing-test step as a state machine over HteStepState, driven by taps, engine status
 * reports and the interruption manager. Every accepted transition is queued on a rendezvous
 * channel and handled one at a time by a single coroutine. That coroutine runs the shared pause
 * and interruption bookkeeping, then the playback and analytics effects, then notifies the
 * subclass. The required call order is onFragmentCreated, which builds the dialog and interruption
 * managers, then attach, which registers the rules, starts the queue consumer and prepares the
 * engine, then onResume, which starts listening for engine results. Pause, exit and interruption
 * paths all go through stateBeforePaused, the state to return to when the test resumes.
 */
package io.mimi.sdk.testflow.steps.hearingtest

import android.app.Activity
import android.view.MenuItem
import androidx.fragment.app.Fragment
import io.mimi.hte.EarSideType
import io.mimi.hte.TestScriptType
import io.mimi.hte.TestStatusType
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.noOp
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.flowfactory.VolumeAdjustmentType
import io.mimi.sdk.testflow.hte.HearingTestEngine
import io.mimi.sdk.testflow.shared.BottomDialogManager
import io.mimi.sdk.testflow.shared.FiniteStateMachine
import io.mimi.sdk.testflow.shared.InterruptionManager
import io.mimi.sdk.testflow.shared.StateMachineInterruptionListener
import io.mimi.sdk.testflow.shared.Transition
import io.mimi.sdk.testflow.shared.environmentmeter.HteAmbientMonitor
import io.mimi.sdk.testflow.shared.interruption.GetHeadphoneVolumeInterruptionFlowUseCaseImpl
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.Reason
import io.mimi.sdk.testflow.steps.analytics.TrackTestFlowAbortUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionDisableUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.hearingtest.HteStepState.*
import io.mimi.sdk.testflow.steps.hearingtest.test.makeConfirmationDialog
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * Abstract base class for hearing test steps.
 *
 * @param [testScriptType] Type of test to perform.
 * @param [volumeAdjustmentType] Type of volume adjustment used during the test.
 * @param [hearingTestEngine] [HearingTestEngine] that runs the test.
 * @param [interruptionData] Interruption state handed to the [InterruptionManager].
 * @param [toolbarData] [ToolbarData] for the Flow `toolbar`.
 */
internal abstract class HteStep(

    private val testScriptType: TestScriptType,

    private val earSide: EarSideType,

    /**
     * Indicates whether absolute volume is supported; `null` is treated as not supported.
     */
    isAbsoluteVolumeSupported: Boolean?,

    /**
     * Provides the desired volume passed to the interruption config.
     */
    getDesiredVolume: () -> Int?,

    private val volumeAdjustmentType: VolumeAdjustmentType,

    /**
     * Performs the HTE.
     */
    private val hearingTestEngine: HearingTestEngine,

    /**
     * Interruption state handed to the [InterruptionManager].
     */
    private val interruptionData: MutableInterruptionData,

    toolbarData: ToolbarData,

    // Analytics
    private val trackTestFlowAbortUseCase: TrackTestFlowAbortUseCase,
    private val trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    private val trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase,
    private val trackTestInterruptionDisableUseCase: TrackTestInterruptionDisableUseCase

) : BaseSimpleStep(
    BaseSimpleStepData(
        SimpleStepData(
            toolbarData
        )
    )
) {

    /**
     * These flags live in the companion, so one value is shared by every HteStep instance in the
     * process rather than set per step.
     */
    companion object {

        /**
         * When set, inactivity statuses reported by the engine do not cause a transition.
         */
        private var testingFlag : Boolean = false

        /**
         * When true, convertBeforeInterruptionState sends a responding state back through
         * START_PROMPT instead of straight into the test.
         */
        private var startPromptEnabled : Boolean = true

        /**
         * Read by interruptionConfig. The config's state-restore flag is on only for PTT scripts
         * while this is true.
         */
        private var stateRestoreEnabled : Boolean = true

        internal fun isStateRestoreEnabled() = stateRestoreEnabled

        /**
         * Affects only configs built afterwards, because interruptionConfig reads the flag when it
         * is invoked in onFragmentCreated.
         */
        internal fun setStateRestoreEnabled(isEnabled: Boolean): Unit {
            stateRestoreEnabled = isEnabled
        }

        /**
         * With the flag set, onTestStatusChanged maps INACTIVE_HARD and INACTIVE_SOFT to null, so
         * the step stays where it is.
         */
        internal fun setTestingFlag(isTesting: Boolean) { testingFlag = isTesting }

        /**
         * Affects later calls to convertBeforeInterruptionState only. Existing transitions are not
         * changed.
         */
        internal fun setStartPromptEnabled(isEnabled: Boolean): Unit {
            startPromptEnabled = isEnabled
        }
    }

    private val log: MimiLog by MimiLog

    /**
     * Both sections start as null. They are vars, so a subclass can assign its own header and
     * footer classes.
     */
    override var headerClass: KClass<out Section>? = null

    override var footerClass: KClass<out Section>? = null

    /**
     * Gates inactivity handling in onTestStatusChanged and the hard-inactivity shutdown in
     * runTransitionEffect.
     */
    abstract fun isPttScriptType(): Boolean

    // Analytics methods

    private fun trackInterruptionStart(reason: Reason) {
        this.trackTestInterruptionStartUseCase.trackInterruptionStart(reason)
    }

    private fun trackInterruptionFinish(reason: Reason) {
        this.trackTestInterruptionFinishUseCase.track(reason)
    }

    private fun trackInterruptionDisable(reason: Reason) {
        this.trackTestInterruptionDisableUseCase.track(reason)
    }

    private fun trackFlowAbort(reason: Reason) {
        this.trackTestFlowAbortUseCase.track(reason)
    }

    /**
     * Holds the state to return to after a pause. It is set in onTransition and
     * convertBeforeInterruptionState. Calling restoreStateBeforePause before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var stateBeforePaused : HteStepState

    /**
     * The listener gets INTERRUPTION as its target, the shared state machine, and
     * convertBeforeInterruptionState as its mapping for the next state.
     */
    private val interruptionListenerLazy = lazy {
        StateMachineInterruptionListener(
            HteStepState.INTERRUPTION,
            stateMachine,
            ::convertBeforeInterruptionState
        )
    }

    /**
     * Every step starts in UNINITIALIZED. attach registers the rules and the transition hook on
     * this same instance.
     */
    private val stateMachineLazy = lazy {
        FiniteStateMachine(HteStepState.UNINITIALIZED)
    }

    /**
     * These are the states in which the test is live. isInterruptionEnabled checks membership here
     * to gate taps, engine statuses and starting playback.
     */
    private val respondingStates = setOf(
        HteStepState.BUTTON_RELEASED,
        HteStepState.BUTTON_PRESSED,
        HteStepState.TOO_SHORT,
        HteStepState.INACTIVE_SOFT,
        HteStepState.REVERSAL_DONE
    )

    /**
     * USER_PAUSED and EXIT_CONFIRMATION both count as paused. Moving between them keeps
     * stateBeforePaused unchanged.
     */
    private val pausedStates = arrayOf(HteStepState.USER_PAUSED, HteStepState.EXIT_CONFIRMATION)

    /**
     * These states are excluded from the INTERRUPTION and USER_PAUSED rules. onPause sends them to
     * INTERRUPTION_PAUSED.
     */
    private val interruptionStates = arrayOf(HteStepState.INTERRUPTION, HteStepState.INTERRUPTION_PAUSED, HteStepState.HTE_FAILURE)

    /**
     * Evaluated each time it is invoked, so getDesiredVolume is read at that moment. Example: with
     * isAbsoluteVolumeSupported null and Automatic adjustment, the second argument is true and the
     * fifth is true. With true and Automatic, the second is false.
     */
    private val interruptionConfig : () -> InterruptionManager.Config = {
        val isAutomaticVolumeAdjustment = isAbsoluteVolumeSupported != true || volumeAdjustmentType !is VolumeAdjustmentType.Automatic
        InterruptionManager.Config(
            true,
            isAutomaticVolumeAdjustment,
            testScriptType.isPtt() && isStateRestoreEnabled(),
            true,
            volumeAdjustmentType is VolumeAdjustmentType.Automatic,
            getDesiredVolume()
        )
    }

    // The channel used to receive transition events (rendezvous).
    private val transitionChannel = Channel<Transition<HteStepState>>()

    private val interruptionListener get() = interruptionListenerLazy.value

    /**
     * Lazily created on first access and shared by the rules, the listener and every
     * transitionToState call.
     */
    protected val stateMachine get() = stateMachineLazy.value

    /**
     * Built once per instance. attach adds these specs to the machine.
     */
    private val transitionSpecs = buildTransitionSpecs()

    /**
     * Tracks the last accepted tap value. Only hteSetResponding updates it while a responding
     * state is current, and cancelJob resets it.
     */
    private var responding = false

    /**
     * Evaluated on each read against the machine's current state, so the same call can be accepted
     * or skipped depending on timing.
     */
    private val isInterruptionEnabled : Boolean get() = respondingStates.contains(stateMachine.currentState)

    /**
     * Reads the engine's getProgress value on every access. Nothing is cached.
     */
    val currentVolume: Float
        get() = hearingTestEngine.getProgress()

    /**
     * This field and interruptionManager are assigned in onFragmentCreated. Any use before then
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var bottomDialogManager : BottomDialogManager

    protected lateinit var interruptionManager : InterruptionManager

    /**
     * Maps the state recorded before an interruption to the state to resume in. Example:
     * BUTTON_PRESSED converts to BUTTON_RELEASED, and with the start prompt enabled that becomes
     * START_PROMPT.
     */
    private fun convertBeforeInterruptionState(nextState : HteStepState) : HteStepState {
        val convertedNextState = convertState(nextState)
        // If the app was paused during the interruption, the resume target is stored for a later
        // restore and the step lands in USER_PAUSED. Example: BUTTON_RELEASED is saved and
        // USER_PAUSED is returned.
        if (stateMachine.currentState == HteStepState.INTERRUPTION_PAUSED && convertedNextState !in pausedStates) {
            stateBeforePaused = convertedNextState
            return HteStepState.USER_PAUSED
        }
        return when {
            startPromptEnabled && convertedNextState in respondingStates -> HteStepState.START_PROMPT
            else -> convertedNextState
        }
    }

    /**
     * Collapses transient states into the ones a resumed test can start from. The responding flag
     * is not touched here.
     */
    private fun convertState(nextState : HteStepState) : HteStepState {
        return when (nextState) {
            HteStepState.UNINITIALIZED -> HteStepState.START_PROMPT
            HteStepState.INACTIVE_SOFT -> HteStepState.BUTTON_RELEASED
            HteStepState.BUTTON_PRESSED -> HteStepState.BUTTON_RELEASED
            else -> nextState
        }
    }

    /**
     * Both PTT script variants count. This check is used only for the state-restore flag in
     * interruptionConfig.
     */
    private fun TestScriptType.isPtt(): Boolean =
        this == TestScriptType.PTT || this == TestScriptType.PTT_6_OCT


    /**
     * Lists every allowed from-to pair. The generated groups below add the rules for too-short
     * presses, interruption, pausing and exit to the hand-written core.
     */
    private fun buildTransitionSpecs() : Array<Transition.Spec<HteStepState>> {
        // TRANSITION RULES

        val transitionSpecs = arrayOf(
            Transition.Spec(UNINITIALIZED, START_PROMPT),
            Transition.Spec(UNINITIALIZED, HTE_FAILURE),
            Transition.Spec(START_PROMPT, HTE_FAILURE, true),

            Transition.Spec(BUTTON_RELEASED, HTE_FAILURE),
            Transition.Spec(BUTTON_PRESSED, HTE_FAILURE),

            Transition.Spec(START_PROMPT, BUTTON_RELEASED, true),
            Transition.Spec(BUTTON_RELEASED, BUTTON_PRESSED, true),
            Transition.Spec(BUTTON_RELEASED, REVERSAL_DONE, true),
            Transition.Spec(BUTTON_RELEASED, INACTIVE_SOFT, true),
            Transition.Spec(BUTTON_PRESSED, INACTIVE_SOFT, true),

            Transition.Spec(INACTIVE_SOFT, INACTIVE_HARD),

            Transition.Spec(REVERSAL_DONE, BUTTON_PRESSED),
            Transition.Spec(REVERSAL_DONE, INACTIVE_SOFT),

            Transition.Spec(USER_PAUSED, ALL_REVERSALS_DONE),
            Transition.Spec(INACTIVE_SOFT, ALL_REVERSALS_DONE),

            )

        // Each of the three live button states gets two targets, giving six specs in total.
        val tooShortRules = arrayOf(BUTTON_PRESSED, BUTTON_RELEASED, REVERSAL_DONE).flatMap { state ->
            listOf(
                Transition.Spec(state, TOO_SHORT, true),
                Transition.Spec(state, ALL_REVERSALS_DONE)
            )
        }

        // Every state except the interruption and paused states may move to INTERRUPTION.
        val interruptionRules = HteStepState.values().filter { it !in interruptionStates && it !in pausedStates }.map {
            Transition.Spec(it, INTERRUPTION, true)
        }

        // Excludes USER_PAUSED, ALL_REVERSALS_DONE and the interruption states. EXIT_CONFIRMATION
        // can therefore still go to USER_PAUSED.
        val pauseRules = HteStepState.values().filter { it !in listOf(USER_PAUSED, ALL_REVERSALS_DONE) && it !in interruptionStates }.map {
            Transition.Spec(it, USER_PAUSED, true)
        }

        // From INTERRUPTION_PAUSED the only exits given here are the two paused states.
        val interruptionPauseRules = listOf(
            Transition.Spec(INTERRUPTION, INTERRUPTION_PAUSED),
            *pausedStates.map { Transition.Spec(INTERRUPTION_PAUSED, it) }.toTypedArray()
        )

        // Every other state may move to EXIT_CONFIRMATION. This repeats the INTERRUPTION_PAUSED to
        // EXIT_CONFIRMATION pair already listed above.
        val cancellationRules = HteStepState.values().filter { it != EXIT_CONFIRMATION }.map {
            Transition.Spec(it, EXIT_CONFIRMATION, true)
        }

        return transitionSpecs.plus(tooShortRules)
            .plus(interruptionRules)
            .plus(pauseRules)
            .plus(interruptionPauseRules)
            .plus(cancellationRules)
    }

    /**
     * The single consumer loop finishes onTransition for one event before it takes the next, so
     * effects never overlap.
     */
    private fun observeTransitionsQueue() {
        launch {
            for (transition in transitionChannel) {
                // The state machine always records the state it leaves.
                onTransition(transition.from!!, transition.to)
            }
        }
    }

    /**
     * Must run before attach, onPause and onResume, because those use bottomDialogManager and
     * interruptionManager.
     */
    override fun onFragmentCreated(fragment: Fragment) {
        super.onFragmentCreated(fragment)
        val activity = fragment.requireActivity()
        // Routes the dialog manager's abort, start, finish and disable events to the analytics use
        // cases.
        val bottomDialogManager = BottomDialogManager(activity).apply {
            setInterruptionCallback { trackFlowAbort(it) }
            setInterruptionStartListener { interruptionStatus -> this@HteStep.trackInterruptionStart(interruptionStatus) }
            setInterruptionFinishListener { interruptionStatus -> this@HteStep.trackInterruptionFinish(interruptionStatus) }
            setInterruptionDisableListener { interruptionStatus -> this@HteStep.trackInterruptionDisable(interruptionStatus) }
        }
        this.bottomDialogManager = bottomDialogManager
        // The headphone-volume use case is supplied only for Automatic adjustment. Otherwise the
        // argument is null.
        this.interruptionManager = InterruptionManager(
            fragment.viewLifecycleOwner,
            this.bottomDialogManager,
            HteAmbientMonitor(),
            (volumeAdjustmentType as? VolumeAdjustmentType.Automatic)?.let {
                GetHeadphoneVolumeInterruptionFlowUseCaseImpl(
                    it.htPauseNotificationReceiver
                )
            },
            interruptionConfig().also { log.info("HTEStep with interruption config: $it") },
            interruptionData,
            interruptionListener
        )
        interruptionManager.start(fragment.requireContext())

    }

    override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
        super.attach(activity, header, content, footer)

        transitionSpecs.forEach { stateMachine.addTransition(it) }
        // Each event is sent from its own launched coroutine, so the caller of transitionTo does
        // not wait for the rendezvous consumer.
        stateMachine.onTransition = { launch { transitionChannel.send(it) } }
        // Taps reach hteSetResponding, which ignores them unless a responding state is current.
        bindTapListener(::hteSetResponding)

        // Started before prepare so that a failure transition already has a consumer.
        observeTransitionsQueue()

        // On a failed prepare the step is moved to HTE_FAILURE before the exception is rethrown,
        // so the failure is queued even though attach does not finish.
        try {
            // A failed prepare attempts the UNINITIALIZED to HTE_FAILURE rule.
            hearingTestEngine.prepare(activity, testScriptType, earSide)
        } catch (e: Exception) {
            transitionToFailure()
            throw e
        }

        // Reached only after a successful prepare, using the UNINITIALIZED to START_PROMPT rule.
        transitionToState(HteStepState.START_PROMPT)
    }

    /**
     * The subclass calls onTap with true on press and false on release.
     */
    protected abstract fun bindTapListener(onTap: (Boolean) -> Unit)

    /**
     * Every menu item counts as handled, whatever the subclass does with its id.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        onMenuItemAction(menuItem.itemId)
        return true
    }
    protected abstract fun onMenuItemAction(itemId : Int)

    /**
     * Stops monitoring, clears the responding flag, returns the machine to its reset state and
     * shuts the engine down.
     */
    override fun cancelJob() {
        super.cancelJob()
        interruptionManager.stop(requireActivity())
        responding = false
        stateMachine.reset()
        hearingTestEngine.shutdown()
    }

    /**
     * Stops playback first, then records the pause as a state. States that are already paused are
     * left unchanged.
     */
    override fun onPause() {
        super.onPause()
        interruptionManager.finish()
        setPlaying(play = false)
        // Example: BUTTON_PRESSED goes to USER_PAUSED, and onTransition then saves BUTTON_PRESSED
        // in stateBeforePaused.
        stateMachine.currentState.takeIf {
            it !in pausedStates
        }?.also {
            if (it in interruptionStates) {
                transitionToState(INTERRUPTION_PAUSED)
            } else {
                transitionToState(USER_PAUSED)
            }
        }
    }

    /**
     * When the user declines to exit, the step returns to the converted pre-pause state instead of
     * staying paused.
     */
    fun handleExitConfirmation(isConfirmed: Boolean) {
        if (isConfirmed) {
            transitionToState(EXIT_CONFIRMATION)
        } else {
            restoreStateBeforePause()
        }
    }

    override fun onResume() {
        super.onResume()

        // Results are handled on Dispatchers.Default. Failed results and values that are not a
        // TestStatusType are dropped.
        hearingTestEngine.setResultListener {
            launch(Dispatchers.Default) {
                (it.getOrNull() as? TestStatusType)?.let { status -> onTestStatus(status) }
            }
        }

        interruptionManager.startLoudnessObserving()
    }

    /**
     * Starting requires a responding state. A start result other than success true leads to
     * HTE_FAILURE.
     */
    open fun setPlaying(play: Boolean) {
        if (play && isInterruptionEnabled) {
            launch {
                val result = hearingTestEngine.start()
                if (result.getOrNull() != true) {
                    transitionToFailure()
                } else if (volumeAdjustmentType is VolumeAdjustmentType.Automatic) {
                    interruptionManager.resume()
                }
            }
        } else {
            // Any stop failure is only logged. Automatic adjustment then switches to watching
            // phone volume.
            if (!play) {
                hearingTestEngine.stop().onFailure { e -> log.warn("Failed to stop HTE - e: $e") }
                if (volumeAdjustmentType is VolumeAdjustmentType.Automatic) {
                    interruptionManager.startPhoneVolumeMonitor()
                }
            } else {
                // Reached only when play is true but no responding state is current.
                log.info("Requested ${if (play) "PLAY" else "PAUSE"} but skipping.")
            }
        }
    }

    /**
     * The responding flag is true only when the target is BUTTON_PRESSED. Playback is requested in
     * a new coroutine on the step.
     */
    private fun resumePlaying(state: HteStepState, step: HteStep) {
        step.hteSetResponding(state == BUTTON_PRESSED)
        step.launch {
            step.setPlaying(true)
        }
    }

    /**
     * Stops the engine and monitoring before moving the flow to its next location.
     */
    open fun stopHte() {
        hearingTestEngine.stop().onFailure { e -> log.warn("Failed to stop HTE - e: $e") }
        interruptionManager.finish()
        flowCoordinator.navigateTo(FlowLocation.Next)
    }

    /**
     * First applies effects for the state being left, then for the state being entered, then
     * notifies the subclass.
     */
    private suspend fun runTransitionEffect(from: HteStepState, to: HteStepState) {
        // TRANSITION EFFECTS

        when (from) {
            // Leaving a soft-inactivity state ends that tracked interruption, whatever the target
            // is.
            HteStepState.INACTIVE_SOFT -> trackInterruptionFinish(Reason.SOFT_INACTIVITY_INTERRUPTION)
            // Leaving a prompt, pause or exit state resumes playback. setPlaying still starts only
            // if a responding state is current.
            HteStepState.START_PROMPT, HteStepState.USER_PAUSED, HteStepState.EXIT_CONFIRMATION, -> {
                resumePlaying(to, this)
            }
            // After an interruption, playback resumes only if the next state is a live test state.
            HteStepState.INTERRUPTION -> {
                if (to in respondingStates) resumePlaying(
                    state = to,
                    step = this
                )
            }
            HteStepState.INACTIVE_HARD -> trackInterruptionFinish(Reason.HARD_INACTIVITY_INTERRUPTION)
            else -> noOp()
        }

        // Entering any paused, interrupted or failed state stops playback.
        when (to) {
            HteStepState.USER_PAUSED, HteStepState.EXIT_CONFIRMATION, HteStepState.INTERRUPTION,
            HteStepState.INTERRUPTION_PAUSED, HteStepState.HTE_FAILURE, -> {
                setPlaying(play = false)
            }
            // Hard inactivity ends a PTT test: the engine stops, an abort is tracked and
            // monitoring stops. Other script types get no effect here.
            HteStepState.INACTIVE_HARD -> if (isPttScriptType()) {
                hearingTestEngine.stop().onFailure {
                    log.warn("Failed to stop HTE - e: $it")
                }
                trackFlowAbort(Reason.HARD_INACTIVITY_INTERRUPTION)
                interruptionManager.stop(requireActivity())
            }
            // A release that follows a press queues REVERSAL_DONE. Because this loop is busy, the
            // consumer handles it only after the subclass sees the PRESSED to RELEASED transition.
            HteStepState.BUTTON_RELEASED -> when (from) {
                HteStepState.BUTTON_PRESSED -> transitionToState(HteStepState.REVERSAL_DONE)
                else -> noOp()
            }
            // The subclass is notified before stopHte navigates to the next location;
            // the method then returns without calling onStateTransition again.
            HteStepState.ALL_REVERSALS_DONE -> {
                onStateTransition(from, to)
                stopHte()
                return
            }
            else -> noOp()
        }

        // Every transition is reported here, except ALL_REVERSALS_DONE, which has already been
        // reported above.
        onStateTransition(from, to)
    }

    /**
     * Bookkeeping for pause and restore runs before the effects, so stateBeforePaused is already
     * current when they run.
     */
    private suspend fun onTransition(from: HteStepState, to: HteStepState) {
        log.info("onTransition(from: $from, to: $to)")

        // Leaving a paused state for a non-paused one pauses the interruption manager.
        if (from in pausedStates && to !in pausedStates) {
            interruptionManager.pause()
        }

        // Entering a paused state starts environment measurement.
        if (to in pausedStates) {
            interruptionManager.startEnvironmentMeasurement()
            // Example: BUTTON_RELEASED to USER_PAUSED saves BUTTON_RELEASED. USER_PAUSED to
            // EXIT_CONFIRMATION keeps it. INTERRUPTION_PAUSED to USER_PAUSED keeps the value set
            // by convertBeforeInterruptionState.
            if (from !in pausedStates && from != INTERRUPTION_PAUSED)  {
                stateBeforePaused = from
            }
        }

        runTransitionEffect(from, to)
    }

    /**
     * Subclasses can override this to react to failure differently. The base version only requests
     * HTE_FAILURE.
     */
    open fun transitionToFailure() {
        transitionToState(HteStepState.HTE_FAILURE)
    }


    /**
     * The positive action runs the caller's callback and the negative action finishes the
     * activity.
     */
    fun showHteFailureDialog(onPositive: () -> Unit) {
        makeConfirmationDialog(
            requireActivity(),
            R.string.mimi_interruption_absolute_volume_failed_title,
            R.string.mimi_interruption_absolute_volume_failed_description,
            R.string.mimi_interruption_absolute_volume_failed_action_confirmation,
            R.string.mimi_interruption_absolute_volume_failed_exit,
            { onPositive() },
            { requireActivity().finish() },
            null
        ).show()
    }


    /**
     * Statuses arriving while no responding state is current are logged and dropped.
     */
    private fun onTestStatus(testStatus: TestStatusType) {
        if (isInterruptionEnabled) {
            onTestStatusChanged(status = testStatus, responding = this.responding)
        } else {
            log.info("Test status changed to $testStatus but skipping.")
        }
    }

    /**
     * Only requests the transition. The effects run later on the channel consumer.
     */
    fun transitionToState(state: HteStepState) {
        stateMachine.transitionTo(state)
        log.info("transitionToState(state: $state)")
    }

    /**
     * Example: a pause saved from INACTIVE_SOFT resumes in BUTTON_RELEASED.
     */
    protected fun restoreStateBeforePause() {
        val nextState = stateBeforePaused
        val convertedNextState = convertState(nextState)
        transitionToState(convertedNextState)
    }


    /**
     * Maps one engine status to the next step state. A null result means no transition.
     */
    private fun onTestStatusChanged(status: TestStatusType, responding: Boolean) {

        log.info("onTestStatusChanged(status: $status, responding: $responding)")

        // Inactivity is acted on only for PTT scripts while the testing flag is off.
        val isInactivityHandled = !testingFlag && isPttScriptType()

        fun transitionIfInactive(target: HteStepState): HteStepState? = if (isInactivityHandled) target else null

        // Example: RUNNING with responding true gives BUTTON_PRESSED. FINISHED gives
        // ALL_REVERSALS_DONE, which ends the step.
        val nextHteState = when (status) {
            TestStatusType.RUNNING -> when (responding) {
                true -> HteStepState.BUTTON_PRESSED
                false -> HteStepState.BUTTON_RELEASED
            }
            TestStatusType.TOO_FAST -> HteStepState.TOO_SHORT
            TestStatusType.INACTIVE_HARD -> transitionIfInactive(HteStepState.INACTIVE_HARD)
            TestStatusType.INACTIVE_SOFT -> transitionIfInactive(HteStepState.INACTIVE_SOFT)
            TestStatusType.FINISHED -> HteStepState.ALL_REVERSALS_DONE
            else -> {
                this.log.info("Unhandled engine status on button release: $status.")
                null
            }
        }

        nextHteState?.also{ transitionToState(it) }
    }

    /**
     * Called from the consumer coroutine after the base effects for each transition have run.
     */
    abstract suspend fun onStateTransition(from: HteStepState, to: HteStepState)

    /**
     * Handles taps from bindTapListener. It updates the flag and the engine, then reads the engine
     * status straight away so a tap changes state without waiting for the result listener.
     */
    private fun hteSetResponding(resp: Boolean) {
        log.info("hteSetResponding(resp: $resp)")
        if (isInterruptionEnabled) {
            responding = resp
            hearingTestEngine.setResponding(resp)
            onTestStatusChanged(hearingTestEngine.getStatus(), responding)
        } else {
            log.info("Responding status changed to $resp but skipping.")
        }
    }
}
