/*
 * Runs a setup step in which the user switches a noise and a tone on and off, one button each,
 * while the hearing test engine plays them. Each click works out a new state from the current one
 * and hands it to a finite state machine. Each transition sets the engine's interaction mode and
 * redraws the content section. The step has to be attached before it is resumed, since attaching
 * prepares the engine, registers the transitions and keeps the content section. Resume starts the
 * engine, pause stops it, and cancelJob shuts it down and puts the machine back to PLAY_NONE.
 */
package io.mimi.sdk.testflow.steps.explanation

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import io.mimi.hte.EarSideType
import io.mimi.hte.TestInteractionMode
import io.mimi.hte.TestScriptType
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.flowfactory.TestFlowData
import io.mimi.sdk.testflow.hte.HearingTestEngine
import io.mimi.sdk.testflow.shared.BottomDialogManager
import io.mimi.sdk.testflow.shared.FiniteStateMachine
import io.mimi.sdk.testflow.shared.InterruptionDialogManager
import io.mimi.sdk.testflow.shared.InterruptionManager
import io.mimi.sdk.testflow.shared.StateMachineInterruptionListener
import io.mimi.sdk.testflow.shared.Transition
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionFinishUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestInterruptionStartUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupFamiliarityAppearUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupFamiliarityFailureUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupFamiliarityNoiseSetUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupFamiliarityToneSetUseCase
import io.mimi.sdk.testflow.steps.explanation.TestExplanationStep.TestExplanationStepState.*
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import kotlinx.coroutines.launch

internal class TestExplanationStep(
	ctx: Context,
	private val hearingTestEngine: HearingTestEngine,
	private val testFlowData: TestFlowData,
	private val trackSetupFamiliarityAppear: TrackTestSetupFamiliarityAppearUseCase,
	private val trackSetupFamiliarityToneSet: TrackTestSetupFamiliarityToneSetUseCase,
	private val trackSetupFamiliarityNoiseSet: TrackTestSetupFamiliarityNoiseSetUseCase,
	private val trackSetupFamiliarityFailure: TrackTestSetupFamiliarityFailureUseCase,
	private val trackInterruptionStart: TrackTestInterruptionStartUseCase,
	private val trackInterruptionFinish: TrackTestInterruptionFinishUseCase,
	) : BaseSimpleStep(
		BaseSimpleStepData(
			SimpleStepData(
				ToolbarData(
					title = ctx.getString(R.string.mimi_flow_setup_title),
					upButtonVisible = true,
				),
				ctx.getString(R.string.mimi_flow_noise_explainer_mt_header),
				ctx.getString(R.string.mimi_flow_setup_action_done),
			),
			ctx.getString(R.string.mimi_flow_noise_explainer_mt_message)
		)
	) {
	private val log by MimiLog

	/**
	 * Starts in PLAY_NONE, which matches the NONE interaction mode set in attach; cancelJob resets
	 * the machine.
	 */
	private val stateMachine = FiniteStateMachine(TestExplanationStepState.PLAY_NONE)

	/**
	 * Assigned in onFragmentCreated, so reading it before the fragment exists throws.
	 */
	lateinit var interruptionDialogManager: InterruptionDialogManager

	/**
	 * Lazy, so the listener is built on first use and moves the machine into INTERRUPTION when the
	 * dialog manager reports one.
	 */
	private val interruptionListener: StateMachineInterruptionListener<TestExplanationStepState> by lazy { StateMachineInterruptionListener(TestExplanationStepState.INTERRUPTION, stateMachine) }

	/**
	 * rawValue hands these numbers to the engine, and toneNoiseModeFor maps each playing state
	 * onto one of them.
	 */
	enum class ToneNoiseAdjustmentInteractionMode(val value: Int) : TestInteractionMode {
		NONE(0),
		TONE(1),
		NOISE(2),
		BOTH(3);

		override fun rawValue(): Int {
			return value
		}
	}

	enum class TestExplanationStepState { PLAY_NONE, PLAY_TONE, PLAY_NOISE, PLAY_BOTH, INTERRUPTION }

	override val contentClass = TestExplanationContentSection::class

	/**
	 * Set in attach; updateContentSection and the click handlers throw if they run before that.
	 */
	private lateinit var contentSection: TestExplanationContentSection

	/**
	 * INTERRUPTION falls into else, so an interruption silences both sounds through mode NONE.
	 */
	private fun toneNoiseModeFor(state: TestExplanationStepState): ToneNoiseAdjustmentInteractionMode {
		return when (state) {
			PLAY_TONE -> ToneNoiseAdjustmentInteractionMode.TONE
			PLAY_NOISE -> ToneNoiseAdjustmentInteractionMode.NOISE
			PLAY_BOTH -> ToneNoiseAdjustmentInteractionMode.BOTH
			else -> ToneNoiseAdjustmentInteractionMode.NONE
		}
	}

	private fun isNoisePlaying(state: TestExplanationStepState): Boolean {
		return state in listOf(PLAY_NOISE, PLAY_BOTH)
	}

	private fun isTonePlaying(state: TestExplanationStepState): Boolean {
		return state in listOf(PLAY_TONE, PLAY_BOTH)
	}

	/**
	 * Runs for each transition the machine makes, so the engine mode and the view both follow the
	 * target state.
	 */
	private fun onTransition(transition: Transition<TestExplanationStepState>) {
		hearingTestEngine.setInteractionMode(toneNoiseModeFor(transition.to))
		updateContentSection(transition.to)
	}

	/**
	 * Toggles noise and keeps tone as it is, for example PLAY_TONE becomes PLAY_BOTH and PLAY_BOTH
	 * becomes PLAY_TONE. From INTERRUPTION neither sound counts as playing, so the result is
	 * PLAY_NOISE.
	 */
	private fun playNoiseBtnClicked() {
		val state = stateMachine.currentState
		val newState = if (isNoisePlaying(state)) {
			if (isTonePlaying(state)) {
				PLAY_TONE
			} else {
				PLAY_NONE
			}
		} else {
			if (isTonePlaying(state)) {
				PLAY_BOTH
			} else {
				PLAY_NOISE
			}
		}
		stateMachine.transitionTo(newState)
		// Reports the noise flag of the computed state, not of whatever state the machine ends up
		// in.
		trackSetupFamiliarityNoiseSet.trackFamiliarityNoiseSet(isNoisePlaying(newState))
	}

	/**
	 * Mirror of playNoiseBtnClicked for the tone, for example PLAY_NOISE becomes PLAY_BOTH and
	 * PLAY_TONE becomes PLAY_NONE.
	 */
	private fun playToneBtnClicked() {
		val state = stateMachine.currentState
		val newState = if (isTonePlaying(state)) {
			if (isNoisePlaying(state)) {
				PLAY_NOISE
			} else {
				PLAY_NONE
			}
		} else {
			if (isNoisePlaying(state)) {
				PLAY_BOTH
			} else {
				PLAY_TONE
			}
		}
		stateMachine.transitionTo(newState)
		trackSetupFamiliarityToneSet.trackFamiliarityToneSet(isTonePlaying(newState))
	}

	/**
	 * Lists the moves from NONE to one sound, from one sound to BOTH, and from each playing state
	 * to INTERRUPTION. No spec starts from INTERRUPTION.
	 */
	private fun configureTransitions() {
		val transitions = arrayOf(
			Transition.Spec(PLAY_NONE, PLAY_TONE, true),
			Transition.Spec(PLAY_NONE, PLAY_NOISE, true),
			Transition.Spec(PLAY_TONE, PLAY_BOTH, true),
			Transition.Spec(PLAY_NOISE, PLAY_BOTH, true),
			Transition.Spec(PLAY_NONE, INTERRUPTION, true),
			Transition.Spec(PLAY_TONE, INTERRUPTION, true),
			Transition.Spec(PLAY_NOISE, INTERRUPTION, true),
			Transition.Spec(PLAY_BOTH, INTERRUPTION, true)
		)
		transitions.forEach { stateMachine.addTransition(it) }
	}

	private fun registerViewCallbacks() {
		// The primary button controls the noise and the secondary button controls the tone.
		contentSection.setPrimaryClickListener(::playNoiseBtnClicked)
		contentSection.setSecondaryClickListener(::playToneBtnClicked)
	}

	private fun updateContentSection(state: TestExplanationStepState) {
		contentSection.updateView(isNoisePlaying(state), isTonePlaying(state))
	}

	override fun attach(activity: Activity, header: Section?, content: Section?, footer: Section?) {
		super.attach(activity, header, content, footer)
		// Fails with an exception if the content section is null or of another type.
		contentSection = content as TestExplanationContentSection
		contentSection.initBinding()
		hearingTestEngine.prepare(activity, TestScriptType.TONE_NOISE_ADJUST, EarSideType.BOTH)
		// No transition fires for the initial PLAY_NONE state, so the matching mode is set by hand
		// here.
		hearingTestEngine.setInteractionMode(ToneNoiseAdjustmentInteractionMode.NONE)
		configureTransitions()
		// Set after the transitions are added and before the buttons are wired, so no click can
		// reach the machine without this handler.
		stateMachine.onTransition = ::onTransition
		registerViewCallbacks()
	}

	override fun cancelJob() {
		super.cancelJob()
		hearingTestEngine.shutdown()
		stateMachine.reset()
	}

	override fun onFragmentCreated(fragment: Fragment) {
		super.onFragmentCreated(fragment)
		// Builds the interruption handling with the phone volume the flow asks for and no
		// notification receiver.
		val dialogManager = BottomDialogManager(fragment.requireActivity())
		val config = InterruptionManager.Config(
			desiredPhoneVolume = testFlowData.desiredPhoneVolume,
		)
		interruptionDialogManager = InterruptionDialogManager(
			fragment = fragment,
			bottomDialogManager = dialogManager,
			notificationReceiver = null,
			interruptionConfiguration = config,
			interruptionData = MutableInterruptionData(),
			listener = interruptionListener,
			trackTestInterruptionStartUseCase = trackInterruptionStart,
			trackTestInterruptionFinishUseCase = trackInterruptionFinish,
		)
	}

	override fun onPause() {
		super.onPause()
		// A failed stop is only logged; the pause still goes ahead.
		hearingTestEngine.stop().let {
			if (it.isFailure) {
				log.error("Failed to stop HTE - e: ${it.exceptionOrNull()}")
			}
		}
	}

	override fun onResume() {
		super.onResume()
		trackSetupFamiliarityAppear.track()
		// Redraws the buttons from the saved state, since the state can outlive a pause.
		updateContentSection(stateMachine.currentState)
		// Starts the engine in a coroutine. A failed Result gives null, so both a failure and a
		// false value are logged and tracked as a setup failure.
		launch { hearingTestEngine.start().let { if ((it.getOrNull() ?: false) == false) { log.error("Failed to start HTE"); trackSetupFamiliarityFailure.trackFamiliarityFailure() } } }
	}
}
