/*
 * Keeps the Next button blocked until headphones are connected and audio is actually routed to
 * them. attach must run first, because it fills the lateinit content and footer sections. onResume
 * starts the connectivity observer and tracks that the screen appeared; onPause stops the
 * observer. A plug event puts the footer into InProgress and launches a coroutine that polls audio
 * routing; once audio reaches headphones, the coroutine enables the footer. An unplug event
 * cancels that coroutine and disables the footer.
 */
package io.mimi.sdk.testflow.steps.setup.headphones

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.media.AudioManager
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.steps.BaseSimpleStep
import io.mimi.sdk.testflow.steps.BaseSimpleStepData
import io.mimi.sdk.testflow.steps.TitleSubtitleHeaderSection
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesCheckAppearsUseCase
import io.mimi.sdk.testflow.steps.analytics.TrackTestSetupHeadphonesCheckSetUseCase
import io.mimi.sdk.testflow.util.HeadsetConnectivityObserver
import io.mimi.sdk.testflow.util.hasBluetoothOutput
import io.mimi.sdk.testflow.util.hasWiredOrUsbOutput
import io.mimi.sdk.testflow.util.isLeAudioConnected
import io.mimi.sdk.ux.flow.ButtonFooterSection
import io.mimi.sdk.ux.flow.FlowLocation
import io.mimi.sdk.ux.flow.SimpleStepData
import io.mimi.sdk.ux.flow.ToolbarData
import io.mimi.sdk.ux.flow.view.Section
import io.mimi.sdk.ux.flow.view.TriState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SetUpHeadphonesCheckStep(
	private val ctx: Context,
	private val trackTestSetupHeadphonesCheckAppearsUseCase: TrackTestSetupHeadphonesCheckAppearsUseCase,
	private val trackTestSetupHeadphonesCheckSetUseCase: TrackTestSetupHeadphonesCheckSetUseCase
) : BaseSimpleStep(data = createData(ctx)) {

	override val contentClass = SetUpHeadphonesCheckContentSection::class

	private var headerSection: TitleSubtitleHeaderSection? = null

	private lateinit var contentSection: SetUpHeadphonesCheckContentSection

	private lateinit var footerSection: ButtonFooterSection

	private val connectivityObserver = HeadsetConnectivityObserver()

	private var audioJob: Job? = null

	override fun attach(
			activity: Activity,
			header: Section?,
			content: Section?,
			footer: Section?
	) {
		super.attach(activity, header, content, footer)

		headerSection = header as? TitleSubtitleHeaderSection

		// This is a hard cast, so any other content type throws here. The header uses a soft cast
		// and may stay null.
		contentSection = content as SetUpHeadphonesCheckContentSection
		contentSection.bindViews()

		footerSection = footer as ButtonFooterSection
		setupViews()
	}

	override fun onPause() {
		connectivityObserver.stop(requireActivity())
	}

	override fun onResume() {
		connectivityObserver.start(requireActivity(), ::onHeadsetConnectivityChanged)
		trackTestSetupHeadphonesCheckAppearsUseCase.trackHeadphonesCheckAppears()
	}

	private fun setupViews() {
		// Next starts disabled and stays so until the observer reports a plugged headset.
		footerSection.applyState(TriState.Disabled)
		footerSection.setAction {
			goToNext()
		}
	}

	private fun cancelAudioJob() {
		audioJob?.cancel()
		audioJob = null
	}

	private fun onHeadsetConnectivityChanged(isPlugged: Boolean) {
		if (isPlugged) {
			footerSection.applyState(TriState.InProgress)
			enableNextButtonWhenAudioStreamIsReady()
		} else {
			// The poll is cancelled before disabling, so a pending poll cannot enable Next again
			// after the headset is unplugged.
			cancelAudioJob()
			footerSection.applyState(TriState.Disabled)
		}

		contentSection.showPluggedState(isPlugged)
	}

	private fun enableNextButtonWhenAudioStreamIsReady() {
		// Cancelling first means repeated plug events never leave two pollers running; only the
		// newest one can enable the button.
		audioJob?.cancel()
		audioJob = launch {
			waitForAudioStream()
			footerSection.applyState(TriState.Enabled)
		}
	}

	// Polls until audio is routed to headphones
	private suspend fun waitForAudioStream() {
		val requiredActivity: Activity = requireActivity()
		val audioManager: AudioManager = requiredActivity.getSystemService(
				Context.AUDIO_SERVICE
		) as AudioManager

		while (!isHeadphoneConnected(audioManager)) {
			// Polls every 250 ms; for example, if routing settles one second after plugging in,
			// the loop checks about four times before returning.
			delay(250L)
		}
	}

	private fun isHeadphoneConnected(audioManager: AudioManager): Boolean {
		val bluetoothManager = ctx.getSystemService(
				Context.BLUETOOTH_SERVICE
		) as? BluetoothManager

		// With speakerphone on, sound goes to the speaker even when headphones are attached, so
		// this counts as not connected.
		return if (audioManager.isSpeakerphoneOn) {
			false
		} else {
			audioManager.hasWiredOrUsbOutput() ||
					audioManager.hasBluetoothOutput() ||
					bluetoothManager?.adapter?.isLeAudioConnected() == true
		}
	}

	private fun goToNext() {
		flowCoordinator.navigateTo(FlowLocation.Next)
		trackTestSetupHeadphonesCheckSetUseCase.trackHeadphonesCheckSet()
	}

	private companion object {
		/**
		 * This lives in the companion because the data is needed in the superclass constructor
		 * call, before any instance exists.
		 */
		fun createData(context: Context) = BaseSimpleStepData(
			subtitle = context.getString(R.string.mimi_flow_setup_headphonecheck_description),
			data = SimpleStepData(
					toolbarData = ToolbarData(
							title = context.getString(R.string.mimi_flow_setup_title),
							upButtonVisible = true
					),
					headerText = context.getString(R.string.mimi_flow_setup_headphonecheck_header),
					footerText = context.getString(R.string.mimi_generic_action_next)
			)
		)
	}
}
