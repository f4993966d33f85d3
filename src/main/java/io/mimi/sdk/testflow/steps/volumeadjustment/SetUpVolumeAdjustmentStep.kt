/*
 * Runs the volume setup step for PTT and MT tests as a finite state machine whose transitions
 * rebind the content views and start, stop or reset the hearing test engine. attach prepares the
 * engine, registers the transitions, hooks onTransition and renders the current state. onPause
 * forces INTERRUPTION, and onResume uses the saved prior state to resume playback or return to
 * INITIAL. In MT, playing starts a 3500 ms ramp measured across pauses; during it Next shows
 * progress, and after it the help button appears. Each seek-bar validity check writes the volume
 * into testFlowData.desiredPhoneVolume, which the Next action reports.
 */
package io.mimi.sdk.testflow.steps.volumeadjustment

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import io.mimi.hte.EarSideType
import io.mimi.hte.TestScriptType
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.activity.TestType
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.flowfactory.TestFlowData
import io.mimi.sdk.testflow.hte.HearingTestEngine
import io.mimi.sdk.testflow.shared.BottomDialogManager
import io.mimi.sdk.testflow.shared.FiniteStateMachine
import io.mimi.sdk.testflow.shared.InterruptionDialogManager
import io.mimi.sdk.testflow.shared.InterruptionManager
import io.mimi.sdk.testflow.shared.StateMachineInterruptionListener
import io.mimi.sdk.testflow.shared.Transition
import io.mimi.sdk.testflow.shared.ThumbColorableSeekBar
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.TrackSetupVolumeAdjustAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackSetupVolumeAdjustSetUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackSetupVolumeAdjustStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackSetupVolumeAdjustTroubleshootUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.util.SeekBarProgressListener
import io.mimi.sdk.ux.R as CoreUxR
import io.mimi.sdk.ux.flow.ButtonFooterSection
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import io.mimi.sdk.ux.flow.view.TriState
import io.mimi.sdk.ux.util.extension.updateAlphaByEnabled
import io.mimi.sdk.ux.util.getColorForAttribute
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Evaluated as the superclass constructor argument, before any of the step's own properties are
 * initialized, so it works only from its parameters.
 */
internal fun createStepData(context: Context, type: TestType): BaseSimpleStepData {
  return buildStepData(context, type)
}

/**
 * PTT gets an empty description and the PTT header. Every other test type, MT included, gets the
 * shared description and the MT header. The toolbar always uses the setup title with its flag set
 * to true, and the action uses the generic next string.
 */
private fun buildStepData(ctx: Context, testType: TestType): BaseSimpleStepData {
  val description = if (testType == TestType.PTT) {
    ""
  } else {
    ctx.getString(R.string.mimi_flow_setup_volumeadjustment_description)
  }
  return BaseSimpleStepData(
    SimpleStepData(ToolbarData(ctx.getString(R.string.mimi_flow_setup_title), true), ctx.getString(if (testType == TestType.PTT) R.string.mimi_flow_setup_volumeadjustment_ptt_header else R.string.mimi_flow_setup_volumeadjustment_mt_header), ctx.getString(R.string.mimi_generic_action_next)),
    description
  )
}

internal class SetUpVolumeAdjustmentStep(
    private val ctx: Context,
    private val testType: TestType,
    private val hearingTestEngine: HearingTestEngine,
    mediaVolumeProvider: MediaVolumeProvider,
    private val testFlowData: TestFlowData,
    private val trackSetupVolumeAdjustAppearUseCase: TrackSetupVolumeAdjustAppearUseCase,
    private val trackSetupVolumeAdjustStartUseCase: TrackSetupVolumeAdjustStartUseCase,
    private val trackSetupVolumeAdjustTroubleshootUseCase: TrackSetupVolumeAdjustTroubleshootUseCase,
    private val trackTestSetupVolumeAdjustSetUseCase: TrackSetupVolumeAdjustSetUseCase,
    private val trackTestInterruptionStartUseCase: TrackTestInterruptionStartUseCase,
    private val trackTestInterruptionFinishUseCase: TrackTestInterruptionFinishUseCase
) : BaseSimpleStep(createStepData(ctx, testType)) {

    private val log by MimiLog

    // Lifecycle
    private lateinit var volumeRampUpTimeMeasurer: TimeSegmentMeasurer
    /**
     * contentSection and footerSection are assigned in attach, and the two dialog managers in
     * onFragmentCreated; reading any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var contentSection: VolumeAdjustmentContentSection
    private lateinit var bottomDialogManager: BottomDialogManager
    private lateinit var footerSection: ButtonFooterSection
    private lateinit var interruptionDialogManager: InterruptionDialogManager
    /**
     * Pending coroutine that shows the help button once the ramp time has passed; cancelJob
     * cancels it.
     */
    private var helpButtonJob: Job? = null
    /**
     * Pending coroutine that enables Next after the ramp. Each setEnableNextButton call cancels it
     * and may replace it, and isRampActive reports whether it is still running.
     */
    private var rampJob: Job? = null

    /**
     * Section type expected for this step; attach casts its content argument to it.
     */
    override val contentClass = VolumeAdjustmentContentSection::class

    // State Machine
    private val stateMachine = FiniteStateMachine(VolumeStepState.INITIAL)
    /**
     * Set each time INTERRUPTION is entered, from the transition's source state. onResume and
     * shouldResumePlayback read it to decide where to go next.
     */
    private var stateBeforePause = VolumeStepState.INITIAL

    // Interruptions
    private val interruptionListener by lazy {
        // Lazy so that it is built after stateMachine exists; it is handed to the interruption
        // dialog manager together with INTERRUPTION as the state to use.
        StateMachineInterruptionListener(VolumeStepState.INTERRUPTION, stateMachine)
    }

    // Volume Levels
    private val isPttTest = testType == TestType.PTT
    /**
     * Both are read once at construction. The middle volume is the only valid PTT volume and,
     * divided by maxVolume, places the marker on the seek bar.
     */
    private val maxVolume = mediaVolumeProvider.getMaxVolume()
    private val fiftyPercentVolume = mediaVolumeProvider.getMiddleVolume()

    /**
     * requireActivity throws if the fragment has no activity yet. The interruption manager gets
     * connectivity checks turned on, no notification receiver, fresh interruption data and the
     * state-machine listener.
     */
    override fun onFragmentCreated(fragment: Fragment) {
        super.onFragmentCreated(fragment)
        bottomDialogManager = BottomDialogManager(fragment.requireActivity())
        interruptionDialogManager =
            InterruptionDialogManager(
                fragment = fragment,
                bottomDialogManager = bottomDialogManager,
                notificationReceiver = null,
                interruptionConfiguration = InterruptionManager.Config(enableConnectivity = true),
                interruptionData = MutableInterruptionData(),
                listener = interruptionListener,
                trackTestInterruptionStartUseCase = trackTestInterruptionStartUseCase,
                trackTestInterruptionFinishUseCase = trackTestInterruptionFinishUseCase
            )
    }

    /**
     * Re-enables the action button first, then restores a state: a step paused during playback
     * resumes it, and a step paused from INITIAL goes back there; otherwise the state is left as
     * it is. Example: MT paused while PLAYING_SOUND leaves stateBeforePause = PLAYING_SOUND, so
     * resuming moves INTERRUPTION to PLAYING_SOUND over the bidirectional link, which restarts the
     * engine and the remaining ramp. Appear is tracked on every resume. PTT also tracks start
     * here, while MT tracks it on entering PLAYING_SOUND.
     */
    override fun onResume() {
        super.onResume()
        contentSection.enableVolumeAdjustButton()

        if (shouldResumePlayback()) {
            stateMachine.transitionTo(VolumeStepState.PLAYING_SOUND)
        } else if (stateMachine.currentState == VolumeStepState.INTERRUPTION &&
            stateBeforePause == VolumeStepState.INITIAL
        ) {
            stateMachine.transitionTo(VolumeStepState.INITIAL)
        }

        trackSetupVolumeAdjustAppearUseCase.track()
        if (isPttTest) {
            trackSetupVolumeAdjustStartUseCase.track()
        }
    }

    /**
     * Entering INTERRUPTION makes onTransition record the state being left and stop the engine,
     * which pauses the ramp measurement.
     */
    override fun onPause() {
        super.onPause()
        stateMachine.transitionTo(VolumeStepState.INTERRUPTION)
    }

    /**
     * PTT never resumes. While interrupted, the state before the pause is judged instead of
     * INTERRUPTION itself: INITIAL and the troubleshoot dialog do not resume, and neither does an
     * open bottom dialog.
     */
    private fun shouldResumePlayback(): Boolean {
        if (isPttTest) return false

        val interruptionStates = listOf(
            VolumeStepState.VOLUME_TROUBLESHOOT_DIALOG,
            VolumeStepState.INITIAL
        )

        return when {
            (if (stateMachine.currentState == VolumeStepState.INTERRUPTION) stateBeforePause
            else stateMachine.currentState) in interruptionStates -> false
            !isPttTest && bottomDialogManager.isBottomDialogShowing() -> false
            else -> true
        }
    }

    /**
     * Order matters. The content and footer casts, which throw ClassCastException for other
     * section types, must come before any view update, and onTransition is hooked before the first
     * render so that later transitions refresh the views. The ramp measurer is recreated on each
     * attach with a 3500 ms limit, which drops any time already accumulated.
     */
    override fun attach(
        activity: Activity,
        header: Section?,
        content: Section?,
        footer: Section?
    ) {
        super.attach(activity, header, content, footer)
        contentSection = content as VolumeAdjustmentContentSection
        footerSection = footer as ButtonFooterSection

        hearingTestEngine.prepare(
            activity,
            TestScriptType.VOLUME_ADJUST,
            EarSideType.BOTH
        )

        createTransitions()
        stateMachine.onTransition = ::onTransition
        updateViewsForState(stateMachine.currentState)

        volumeRampUpTimeMeasurer = TimeSegmentMeasurer(
            durationLimitMillis = 3500L,
            timeProvider = SystemTimeProvider()
        )
        setupViews()
    }

    private fun setupViews() {
        // Navigates on, then reports the stored volume. requireNotNull throws if no validity check
        // has stored a volume yet, though every seek-bar setup performs such a check.
        footerSection.setAction {
            flowCoordinator.navigateTo(FlowLocation.Next)
            val volume = requireNotNull(testFlowData.desiredPhoneVolume)
            trackTestSetupVolumeAdjustSetUseCase.track(volume)
        }
    }

    /**
     * The help button appears once the remaining ramp time is over, so both use the same delay.
     */
    private fun getHelpButtonDelay(): Long = getRampDuration()

    /**
     * Returns 0 when the shared rampDisabled flag is set; otherwise returns what is left of the
     * 3500 ms limit, counting completed segments only. Example: a play of 1200 ms is interrupted,
     * pause adds 1200, and the next play waits 2300 ms. A segment that is still running is not
     * subtracted.
     */
    fun getRampDuration(): Long {
        return if (rampDisabled) {
            0L
        } else {
            volumeRampUpTimeMeasurer.getRemainingMillis()
        }
    }

    /**
     * Tears down in full: the engine is shut down, the ramp measurement zeroed, both pending
     * coroutines cancelled and the state machine reset.
     */
    override fun cancelJob() {
        super.cancelJob()
        hearingTestEngine.shutdown()
        volumeRampUpTimeMeasurer.reset()
        helpButtonJob?.cancel()
        rampJob?.cancel()
        stateMachine.reset()
    }

    /**
     * Rebinds the content on every state, which replaces the click handlers, then reconfigures the
     * seek bar. For PTT, the action button is enabled only in INITIAL, the help button is hidden,
     * and the middle volume is passed as the value the button applies to the seek bar. For MT,
     * play is enabled only in INITIAL and the help button is visible only in SHOW_HELP_BUTTON.
     * Other test types render nothing.
     */
    private fun updateViewsForState(state: VolumeStepState) {
        when (testType) {
            TestType.PTT -> {
                val enabled = isPlayEnabled(state)
                val volumeValue = fiftyPercentVolume
                val buttonText = ctx.getString(
                    R.string.mimi_flow_setup_volume_adjustment_button_label
                )
                val contentData = SetupVolumeAdjustmentData(
                    isVolumeAdjustActionButtonEnabled = enabled,
                    volumeAdjustButtonText = buttonText,
                    isHelpButtonVisible = false,
                    volumeSeekbarValue = volumeValue
                )
                contentSection.bindStepData(
                    stepViewItemData = contentData,
                    showVolumeTroubleShootingDialogClicked = ::showVolumeTroubleShootingDialogClicked,
                    volumeAdjustActionButtonClicked = ::setVolumeButtonClicked,
                    testType = testType
                )
                setupSeekBar(state, isSeekBarEnabled(state))
            }

            TestType.MT -> {
                val enabled = isInitialState(state)
                val showHelpButton = isHelpButtonState(state)
                val buttonText = ctx.getString(R.string.mimi_flow_setup_volumeadjustment_action_play)
                val contentData = SetupVolumeAdjustmentData(
                    isVolumeAdjustActionButtonEnabled = enabled,
                    volumeAdjustButtonText = buttonText,
                    isHelpButtonVisible = showHelpButton
                )
                contentSection.bindStepData(
                    stepViewItemData = contentData,
                    showVolumeTroubleShootingDialogClicked = ::showVolumeTroubleShootingDialogClicked,
                    volumeAdjustActionButtonClicked = ::playSoundButtonClicked,
                    testType = testType
                )
                setupSeekBar(state, isSeekBarEnabled(state))
            }

            else -> Unit
        }
    }

    /**
     * Allowed moves are INITIAL to PLAYING_SOUND, PLAYING_SOUND and SHOW_HELP_BUTTON in both
     * directions, SHOW_HELP_BUTTON to the troubleshoot dialog, and from there back to INITIAL.
     * Each of those four states links both ways with INTERRUPTION, so onPause can enter it from
     * any of them and onResume can return to the saved state.
     */
    private fun createTransitions() {
        stateMachine.apply {
            addTransition(
                Transition.Spec(VolumeStepState.INITIAL, VolumeStepState.PLAYING_SOUND)
            )
            addTransition(
                Transition.Spec(
                    VolumeStepState.PLAYING_SOUND,
                    VolumeStepState.SHOW_HELP_BUTTON,
                    bidirectional = true
                )
            )
            addTransition(
                Transition.Spec(
                    VolumeStepState.SHOW_HELP_BUTTON,
                    VolumeStepState.VOLUME_TROUBLESHOOT_DIALOG
                )
            )
            addTransition(
                Transition.Spec(VolumeStepState.VOLUME_TROUBLESHOOT_DIALOG, VolumeStepState.INITIAL)
            )
            addTransition(
                Transition.Spec(
                    VolumeStepState.INITIAL,
                    VolumeStepState.INTERRUPTION,
                    bidirectional = true
                )
            )
            addTransition(
                Transition.Spec(
                    VolumeStepState.PLAYING_SOUND,
                    VolumeStepState.INTERRUPTION,
                    bidirectional = true
                )
            )
            addTransition(
                Transition.Spec(
                    VolumeStepState.SHOW_HELP_BUTTON,
                    VolumeStepState.INTERRUPTION,
                    bidirectional = true
                )
            )
            addTransition(
                Transition.Spec(
                    VolumeStepState.VOLUME_TROUBLESHOOT_DIALOG,
                    VolumeStepState.INTERRUPTION,
                    bidirectional = true
                )
            )
        }
    }

    /**
     * Views are refreshed before the side effects run, so a transition started inside a side
     * effect renders after this one.
     */
    private fun onTransition(transition: Transition<VolumeStepState>) {
        updateViewsForState(transition.to)
        when (transition.to) {
            // Starts the engine and the ramp, schedules the help button and, for MT only, tracks
            // the start.
            VolumeStepState.PLAYING_SOUND -> {
                playSound()
                showHelpButtonAfterDelay()
                if (!isPttTest) {
                    trackSetupVolumeAdjustStartUseCase.track()
                }
            }

            VolumeStepState.VOLUME_TROUBLESHOOT_DIALOG -> {
                // Resets the ramp fully, so the next play waits the whole 3500 ms again.
                stopRampAndReset()
                showVolumeTroubleShootDialog()
            }

            VolumeStepState.SHOW_HELP_BUTTON -> {
                // Coming straight back from INTERRUPTION into SHOW_HELP_BUTTON moves on to
                // PLAYING_SOUND, which restarts the engine and the help-button timer.
                if (transition.from == VolumeStepState.INTERRUPTION) {
                    stateMachine.transitionTo(VolumeStepState.PLAYING_SOUND)
                }
            }

            VolumeStepState.INTERRUPTION -> {
                // A transition with no source counts as coming from INITIAL.
                stateBeforePause = transition.from ?: VolumeStepState.INITIAL
                stopEngine()
            }

            else -> Unit
        }
    }

    /**
     * Runs in the step's coroutine scope. The measurer ignores start once it is complete or while
     * it is already running.
     */
    private fun playSound(): Job = launch {
        hearingTestEngine.start()
        volumeRampUpTimeMeasurer.start()
    }

    private fun playSoundButtonClicked() {
        stateMachine.transitionTo(VolumeStepState.PLAYING_SOUND)
    }

    private fun showVolumeTroubleShootingDialogClicked() {
        stateMachine.transitionTo(VolumeStepState.VOLUME_TROUBLESHOOT_DIALOG)
    }

    /**
     * Pausing the measurer keeps the elapsed ramp time for the next play. A failed stop is only
     * logged.
     */
    fun stopEngine() {
        rampJob?.cancel()
        volumeRampUpTimeMeasurer.pause()
        hearingTestEngine.stop().onFailure { e ->
            log.warn("Failed to stop HTE - e: $e")
        }
    }

    /**
     * Unlike stopEngine, this resets the engine and zeroes the accumulated ramp time.
     */
    private fun stopRampAndReset() {
        hearingTestEngine.reset()
        rampJob?.cancel()
        volumeRampUpTimeMeasurer.reset()
    }

    /**
     * Registers a callback with the bottom dialog manager that returns the machine to INITIAL,
     * then tracks the troubleshoot event.
     */
    private fun showVolumeTroubleShootDialog() {
        bottomDialogManager.setInterruptionCallback {
            stateMachine.transitionTo(VolumeStepState.INITIAL)
        }

        trackSetupVolumeAdjustTroubleshootUseCase.track()
    }

    /**
     * The check after the delay leaves the state alone if it changed in the meantime, for instance
     * to INTERRUPTION or the troubleshoot dialog.
     */
    private fun showHelpButtonAfterDelay() {
        helpButtonJob = launch {
            delay(getHelpButtonDelay())
            if (stateMachine.currentState == VolumeStepState.PLAYING_SOUND) {
                stateMachine.transitionTo(VolumeStepState.SHOW_HELP_BUTTON)
            }
        }
    }

    /**
     * The listener captures the state passed in here; every transition calls this again, so it
     * always matches the state being shown. While a ramp runs, slider moves restyle the bar but
     * leave Next alone, so the ramp decides when Next becomes enabled.
     */
    private fun setupSeekBar(state: VolumeStepState, isSeekBarEnabled: Boolean) {
        val seekBar = contentSection.binding.volumeAdjustmentSeekBar.apply {
            isEnabled = isSeekBarEnabled
            applyProgressDrawable(this)
            // isVolumeValid also stores the current progress as the desired volume.
            styleSeekBar(this, isVolumeValid(progress), isEnabled)
            applyVolumeThumbColors(isVolumeValid(progress))
            updateMarkers(progress)
            setEnableNextButton(isNextAllowed(state, progress), isMtPlayingState(state))
        }

        seekBar.setOnSeekBarChangeListener(
            SeekBarProgressListener { volume, selected ->
                when (isRampActive()) {
                    true -> Unit
                    false -> setEnableNextButton(isNextAllowed(state, volume), false)
                }
                styleSeekBar(seekBar, isVolumeValid(volume), seekBar.isEnabled)
                seekBar.applyVolumeThumbColors(isVolumeValid(volume))
                updateMarkers(volume)
            }
        )
    }

    /**
     * PTT places the marker at the middle volume's share of the maximum; for example, a middle of
     * 7 and a maximum of 14 put it at 0.5 of the width. Other tests draw it at 0 with radius 0.
     * Foreground and background start with the same grey, and styleSeekBar recolors the foreground
     * afterwards.
     */
    private fun applyProgressDrawable(seekBar: ThumbColorableSeekBar) {
        val (fiftyPercentPosition, dashHeight) = when (isPttTest) {
            true -> {
                log.error("maxVolume $maxVolume")
                log.error("fiftyPercentVolume $fiftyPercentVolume")
                log.error("fiftyPercentVolume float ${fiftyPercentVolume.toFloat()}")
                val fiftyPercentPosition = fiftyPercentVolume.toFloat() / maxVolume
                val dashHeight = seekBar.context.resources.getDimension(
                    R.dimen.mimi_original_position_circle_size
                )

                fiftyPercentPosition to dashHeight
            }

            false -> 0f to 0f
        }
        val grey = getColorForAttribute(
            context = seekBar.context,
            attr = CoreUxR.attr.mimiSecondaryTintColorNormal
        )
        val dashColor = getColorForAttribute(
            context = seekBar.context,
            attr = CoreUxR.attr.mimiTertiaryTintColorNormal
        )
        val dashThickness = seekBar.context.resources.getDimension(R.dimen.mimi_dash_thickness)
        val seekBarHeight = seekBar.context.resources
            .getDimension(R.dimen.mimi_seekbar_height)
        val thumbSize = seekBar.context.resources
            .getDimension(CoreUxR.dimen.mimi_seekbar_thumb_size)
        val shadowColor = ColorUtils.setAlphaComponent(
            getColorForAttribute(
                context = seekBar.context,
                attr = CoreUxR.attr.mimiPrimaryTintColorNormal
            ),
            128
        )

        seekBar.progressDrawable = VolumeAdjustmentSeekBarDrawable(
            foregroundColor = grey,
            backgroundColor = grey,
            gapWidth = dashThickness,
            seekBarHeight = seekBarHeight,
            thumbHeight = thumbSize,
            originalCirclePosition = fiftyPercentPosition,
            originalPositionCircleColor = dashColor,
            originalPositionCircleRadius = dashHeight
        )
    }

    /**
     * Disabled takes precedence over invalid. The default and disabled colors come from the same
     * attribute, so only an invalid volume on an enabled bar looks different. The cast needs
     * applyProgressDrawable to have run first, which setupSeekBar ensures.
     */
    private fun styleSeekBar(seekBar: ThumbColorableSeekBar, isVolumeValid: Boolean, isEnabled: Boolean) {
        val defaultColor = getColorForAttribute(
            context = seekBar.context,
            attr = CoreUxR.attr.mimiSecondaryTintColorNormal
        )
        val disabledColor = getColorForAttribute(
            context = seekBar.context,
            attr = CoreUxR.attr.mimiSecondaryTintColorNormal
        )
        val invalidColor = getColorForAttribute(
            context = seekBar.context,
            attr = CoreUxR.attr.mimiErrorColor
        )

        val selectedColor = when {
            !isEnabled -> disabledColor
            !isVolumeValid -> invalidColor
            else -> defaultColor
        }

        val seekBarDrawable = seekBar.progressDrawable as VolumeAdjustmentSeekBarDrawable
        seekBarDrawable.foregroundColor = selectedColor
        seekBar.setViewEnabled(isEnabled)
    }

    private fun View.setViewEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
        this.updateAlphaByEnabled()
    }

    /**
     * Any pending ramp is cancelled first, so at most one runs. With animation, the footer shows
     * progress until the remaining ramp time has passed, then takes the enabled value and marks
     * the measurer complete; later ramps and help delays are then zero until a reset. Example: a
     * first MT play at volume 5 shows progress for 3500 ms, then enables Next.
     */
    private fun setEnableNextButton(enabled: Boolean, performAnimationOnEnable: Boolean) {
        rampJob?.cancel()
        when {
            performAnimationOnEnable -> {
                footerSection.applyState(TriState.InProgress)
                rampJob = launch {
                    setEnableButtonAfterDelay(enabled)
                    volumeRampUpTimeMeasurer.markComplete()
                }
                return
            }

            else -> {
                footerSection.applyState(TriState.from(enabled))
            }
        }
    }

    /**
     * MT needs sound playing (PLAYING_SOUND or SHOW_HELP_BUTTON) and a valid volume. Every other
     * test type needs only a valid volume.
     */
    private fun isNextAllowed(state: VolumeStepState, volume: Int): Boolean {
        val isValidVolume = isVolumeValid(volume)
        return when (testType) {
            TestType.MT -> {
                val allowedState = state == VolumeStepState.PLAYING_SOUND ||
                    state == VolumeStepState.SHOW_HELP_BUTTON
                allowedState && isValidVolume
            }

            else -> isValidVolume
        }
    }

    private suspend fun setEnableButtonAfterDelay(enabled: Boolean) {
        delay(getRampDuration())
        footerSection.applyState(TriState.from(enabled))
    }

    /**
     * Has a side effect: every call writes the checked volume into testFlowData, so the Next
     * action reports the last value checked. PTT accepts only the exact middle volume, so with a
     * middle of 7, both 6 and 8 fail. Other tests accept any volume above 0.
     */
    private fun isVolumeValid(currentVolume: Int): Boolean {
        testFlowData.desiredPhoneVolume = currentVolume

        return when (isPttTest) {
            true -> currentVolume == fiftyPercentVolume
            false -> currentVolume > 0
        }
    }

    /**
     * Only this case starts the animated ramp on Next; SHOW_HELP_BUTTON sets Next directly.
     */
    private fun isMtPlayingState(state: VolumeStepState) =
        testType == TestType.MT && state == VolumeStepState.PLAYING_SOUND

    /**
     * The PTT bar is always enabled; the MT bar only after leaving INITIAL.
     */
    private fun isSeekBarEnabled(state: VolumeStepState): Boolean {
        return when {
            isPttTest -> true
            state != VolumeStepState.INITIAL -> true
            else -> false
        }
    }

    private fun isInitialState(state: VolumeStepState) = state == VolumeStepState.INITIAL
    private fun isHelpButtonState(state: VolumeStepState) =
        state == VolumeStepState.SHOW_HELP_BUTTON

    private fun isPlayEnabled(state: VolumeStepState) =
        state == VolumeStepState.INITIAL

    /**
     * PTT action handler, called after the content section has already set the seek bar to the
     * middle volume and shown the progress indicator.
     */
    private fun setVolumeButtonClicked() {
        stateMachine.transitionTo(VolumeStepState.VOLUME_SET_50_PERCENT)
    }

    /**
     * PTT shows the progress indicator only at exactly the middle volume, since the range holds
     * that single value, and shows the action button at any other volume.
     */
    private fun updateMarkers(progress: Int) {
        when (testType) {
            TestType.PTT -> {
                when (progress) {
                    in fiftyPercentVolume..fiftyPercentVolume -> {
                        contentSection.showProgress()
                    }

                    else -> {
                        contentSection.showActionButton()
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * False before any ramp has been launched.
     */
    fun isRampActive(): Boolean {
        return rampJob?.isActive ?: false
    }

    /**
     * onTransition acts on PLAYING_SOUND, VOLUME_TROUBLESHOOT_DIALOG, SHOW_HELP_BUTTON and
     * INTERRUPTION; entering any other state only refreshes the views.
     */
    enum class VolumeStepState {
        INITIAL,
        PLAYING_SOUND,
        SHOW_HELP_BUTTON,
        VOLUME_TROUBLESHOOT_DIALOG,
        INTERRUPTION,
        VOLUME_SET_50_PERCENT
    }

    companion object {
        /**
         * Shared by every instance; when true, the ramp and help-button delays are both zero.
         */
        var rampDisabled = false
    }
}
