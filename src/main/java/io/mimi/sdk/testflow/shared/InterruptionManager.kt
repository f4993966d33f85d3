/*
 * Watches headset connectivity, phone media volume, ambient loudness, microphone availability and
 * headphone volume, turning each problem into an Interruption that blocks the test flow until
 * resolved. Detected problems go into an insertion-ordered set, and only the most recently added
 * one is shown through BottomDialogManager. Resolving that dialog, or a sensor reporting recovery,
 * removes it and shows the next one. When the set empties, a success dismissal runs and the
 * listener is told. pause() holds the queue and resume() replays it, so start(), then any
 * pause()/resume() pairs, then stop() is the expected call order.
 */
package io.mimi.sdk.testflow.shared

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import io.mimi.hte.AmbientLoudnessRating
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.testflow.flowfactory.MutableInterruptionData
import io.mimi.sdk.testflow.shared.environmentmeter.AmbientMonitor
import io.mimi.sdk.testflow.shared.environmentmeter.EnvironmentMeterController
import io.mimi.sdk.testflow.shared.environmentmeter.EnvironmentMeterDialogManager
import io.mimi.sdk.testflow.shared.interruption.GetHeadphoneVolumeInterruptionFlowUseCase
import io.mimi.sdk.testflow.shared.volume.AudioManagerWrapperImpl
import io.mimi.sdk.testflow.util.HeadsetConnectivityObserver
import io.mimi.sdk.testflow.util.HeadsetConnectivityObserverListener
import io.mimi.sdk.testflow.util.MediaVolumeObserver
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Observer callbacks, dialog callbacks and coroutines on lifecycleScope all change the shared
 * interruption state, so every path funnels through addInterruption and removeInterruption.
 */
internal class InterruptionManager(
    private val lifecycleOwner: LifecycleOwner,
    private val dialogManager: BottomDialogManager,
    private val ambientMonitor: AmbientMonitor,
    private val headphoneVolumeUseCase: GetHeadphoneVolumeInterruptionFlowUseCase?,
    private val interruptionConfig: Config,
    private val interruptionData: MutableInterruptionData,
    private val listener: Listener?
) {

    /**
     * Each enable flag gates one monitor in start(). The two phone-volume fields change both how
     * VOLUME is raised and how its dialog resolves.
     */
    data class Config(
        // Enable/Disable Features
        val enableConnectivity: Boolean = false,
        val enablePhoneVolume: Boolean = false,
        val enableLoudness: Boolean = false,
        val enableHeadphoneVolume: Boolean = false,

        // Phone Volume Specific
        val useAutomaticVolumeResolution: Boolean = false,
        val desiredPhoneVolume: Int? = null
    )

    private val log by MimiLog

    private var volumeObserver: MediaVolumeObserver? = null
    /**
     * This is created only when loudness is enabled. It stays null otherwise, which makes every
     * loudness and measurement call below a no-op.
     */
    var environmentMeterController: EnvironmentMeterController? = null
        private set
    /**
     * This is true from onInterruptionStarted until the finish coroutine completes. It stops a
     * second onInterruptionStarted while a later interruption replaces the shown one.
     */
    private var inInterruption = false
    /**
     * While true, new interruptions are still recorded but not shown, and finish() does nothing.
     * resume() catches up.
     */
    private var queuePaused = false
    private var dismissWithSuccessJob: Job? = null
    private var headphoneVolumeMonitorJob: Job? = null

    /**
     * mutableSetOf keeps insertion order, so last() is the newest interruption, and add()
     * returning false means a duplicate is neither re-added nor re-shown.
     */
    private val activeInterruptions = mutableSetOf<Interruption>()
    private val headsetConnectivityObserver = HeadsetConnectivityObserver()
    /**
     * This stays at -1 until start() reads the device maximum. It is only used to scale the VOLUME
     * dialog position.
     */
    private var maxMediaVolume = -1

    interface Listener {
        fun onInterruptionStarted()
        fun onInterruptionFinished()
    }

    /**
     * In automatic-resolution mode the volume observer is created but not started. Observing
     * begins only when a caller invokes startPhoneVolumeMonitor().
     */
    fun start(context: Context) {
        log.info("Starting Interruption Manager: $interruptionConfig")

        maxMediaVolume = AudioManagerWrapperImpl(context).getMaxVolume()

        if (interruptionConfig.enablePhoneVolume) {
            volumeObserver = MediaVolumeObserver(context)
            if (!interruptionConfig.useAutomaticVolumeResolution) {
                startPhoneVolumeMonitorImpl()
            }
        }
        if (interruptionConfig.enableConnectivity) {
            headsetConnectivityObserver.start(context, headsetListener)
        }
        if (interruptionConfig.enableLoudness) {
            startEnvironmentMeter(context)
        }
        if (interruptionConfig.enableHeadphoneVolume) {
            startHeadphoneVolumeMonitor()
        }
    }

    /**
     * This only acts after a matching pause(). It restarts the meter and refreshes the volume
     * observer so current readings can update the set before the queue is shown again.
     */
    fun resume() {
        log.info("Resuming Interruption Manager")
        log.verbose("resume queuePaused=$queuePaused inInterruption=$inInterruption")
        if (queuePaused) {
            queuePaused = false
            startEnvironmentMeasurement()
            if (interruptionConfig.enablePhoneVolume) {
                log.info("Checking Media Volume Observer")
                volumeObserver?.refresh()
            }
            handleNextInterruptionOrFinish()
        }
    }

    /**
     * The current dialog stays up. Only the meter jobs and any pending success dismissal are
     * stopped, so the flow does not report finished while paused.
     */
    fun pause() {
        log.info("Pausing Interruption Manager")
        log.verbose("pause queuePaused=$queuePaused")
        if (!queuePaused) {
            queuePaused = true
            stopEnvironmentMeter()
            cancelDismissWithSuccessJob()
        }
    }

    /**
     * This clears all state without calling onInterruptionFinished, so a listener never sees the
     * finish of an interruption that was active when stop() ran.
     */
    fun stop(ctx: Context) {
        log.info("Stopping Interruption Manager")
        log.verbose("stop queuePaused=$queuePaused inInterruption=$inInterruption")
        environmentMeterController?.release()
        headsetConnectivityObserver.stop(ctx)
        stopMediaVolumeObserver()
        stopHeadphoneVolumeMonitor()
        dialogManager.dismissBottomDialog()
        queuePaused = false
        inInterruption = false
        activeInterruptions.clear()
    }

    fun startPhoneVolumeMonitor() {
        log.debug("External: startPhoneVolumeMonitor")
        startPhoneVolumeMonitorImpl()
    }

    fun stopPhoneVolumeMonitor() {
        log.debug("External: stopPhoneVolumeMonitor")
        stopMediaVolumeObserver()
    }

    private fun startEnvironmentMeter(context: Context) {
        environmentMeterController = EnvironmentMeterController(
            context = context,
            ambientMonitor = ambientMonitor
        )
        startLoudnessObserving()
        startEnvironmentMeasurement()
    }

    /**
     * If the microphone is taken, startRecording throws UnsupportedOperationException. That
     * becomes a MIC_IN_USE interruption instead of a crash.
     */
    fun startEnvironmentMeasurement() {
        environmentMeterController?.initMonitor()
        try {
            environmentMeterController?.startRecording(allowRecording = true)
        } catch (exception: UnsupportedOperationException) {
            log.info(exception.message)
            addInterruption(Interruption.MIC_IN_USE)
        }
    }

    /**
     * Observing is skipped when the limit is already LOUD or more than two loud events have been
     * counted. This keeps the counter rules in loudnessObserver from restarting after the loudness
     * check was given up.
     */
    fun startLoudnessObserving() {
        if (interruptionData.loudnessLimit != AmbientLoudnessRating.LOUD &&
            interruptionData.loudnessEventCount <= 2
        ) {
            environmentMeterController?.averageData?.observe(lifecycleOwner, loudnessObserver)
        }
    }

    private fun stopEnvironmentMeter() {
        environmentMeterController?.cancelJobs()
    }

    private fun removeLoudnessObserver() {
        environmentMeterController?.averageData?.removeObserver(loudnessObserver)
    }

    private fun stopLoudnessMonitor() {
        removeLoudnessObserver()
    }

    private fun startPhoneVolumeMonitorImpl() {
        log.info("Starting Media Volume Observer")
        volumeObserver?.startObserving(::onMediaVolumeChanged)
    }

    private fun stopMediaVolumeObserver() {
        volumeObserver?.stopObserving()
    }

    private fun startHeadphoneVolumeMonitor() {
        log.info("Starting Headphone Volume Monitor")
        // Every emission from the use case raises HEADPHONE_VOLUME, and duplicates are dropped by
        // the set. In automatic mode a pending VOLUME is cleared because the headphone dialog
        // supersedes it.
        headphoneVolumeMonitorJob = lifecycleOwner.lifecycleScope.launch {
            headphoneVolumeUseCase?.invoke()
                ?.collect {
                    addInterruption(Interruption.HEADPHONE_VOLUME)
                    if (interruptionConfig.useAutomaticVolumeResolution) {
                        removeInterruption(Interruption.VOLUME)
                    }
                }
        }
    }

    private fun stopHeadphoneVolumeMonitor() {
        log.info("Stopping Headphone Volume Monitor: $headphoneVolumeMonitorJob")
        headphoneVolumeMonitorJob?.cancel()
    }

    /**
     * A new interruption goes to the end of the set, so it replaces whatever dialog is showing.
     */
    private fun addInterruption(interruption: Interruption) {
        log.verbose("addInterruption $interruption")
        if (activeInterruptions.add(interruption)) {
            handleLatestInterruption()
        }
    }

    private fun updateInterruption(interruption: Interruption, shouldAdd: Boolean) {
        if (shouldAdd) {
            addInterruption(interruption)
        } else {
            removeInterruption(interruption)
        }
    }

    /**
     * Only removing the newest (shown) entry changes the screen. Removing an older hidden entry
     * just drops it silently.
     */
    private fun removeInterruption(interruption: Interruption) {
        log.verbose("removeInterruption $interruption")
        val wasLast = activeInterruptions.lastOrNull() == interruption
        activeInterruptions.remove(interruption)
        if (wasLast) {
            handleNextInterruptionOrFinish()
        }
    }

    /**
     * If a success dismissal is still pending from an earlier empty queue, it is cancelled so the
     * new dialog is not dismissed.
     */
    private fun handleLatestInterruption() {
        log.verbose("handleLatestInterruption queuePaused=$queuePaused inInterruption=$inInterruption |interruptions|=${activeInterruptions.size}")
        if (!queuePaused && activeInterruptions.isNotEmpty()) {
            if (!inInterruption) {
                inInterruption = true
                listener?.onInterruptionStarted()
            } else {
                cancelDismissWithSuccessJob()
            }
            handleInterruption(activeInterruptions.last())
        }
    }

    private fun handleInterruption(interruption: Interruption) {
        log.verbose("handleInterruption $interruption")
        when (interruption) {
            Interruption.VOLUME -> {
                if (interruptionConfig.useAutomaticVolumeResolution) {
                    dialogManager.showAutoResolveHeadphoneVolumeChangeDialog {
                        removeInterruption(Interruption.VOLUME)
                    }
                } else {
                    // The dialog circle starts at the desired fraction of the maximum. For
                    // example, desired 10 with max 15 gives about 0.667. With no desired volume,
                    // no dialog is shown.
                    interruptionConfig.desiredPhoneVolume?.let { volume ->
                        dialogManager.showVolumeDialog(
                            originalCirclePosition = volume.toFloat() / maxMediaVolume.toFloat(),
                            desiredVolume = volume
                        )
                    }
                }
            }

            Interruption.HEADPHONE_VOLUME -> {
                dialogManager.showAutoResolveHeadphoneVolumeChangeDialog {
                    removeInterruption(Interruption.HEADPHONE_VOLUME)
                }
            }

            Interruption.CONNECTIVITY -> {
                dialogManager.showConnectivityDialog()
            }

            Interruption.LOUDNESS -> {
                environmentMeterController?.let { environmentMeterController ->
                    showLoudnessDialog(environmentMeterController)
                }
            }

            Interruption.LOUDNESS_DISABLE -> {
                // Confirming disables loudness checks for the rest of the run by detaching the
                // observer, then clears the interruption.
                dialogManager.showDisableLoudnessInterruptionDialog {
                    stopLoudnessMonitor()
                    removeInterruption(Interruption.LOUDNESS_DISABLE)
                }
            }

            Interruption.MIC_IN_USE -> {
                // The interruption is removed before retrying, so a repeated failure adds
                // MIC_IN_USE again and reshows the dialog.
                dialogManager.showMicrophoneInUseDialog {
                    removeInterruption(Interruption.MIC_IN_USE)
                    startEnvironmentMeasurement()
                }
            }
        }
    }

    private fun cancelDismissWithSuccessJob() {
        log.verbose("cancelDismissWithSuccessJob: $dismissWithSuccessJob")
        dismissWithSuccessJob?.cancel()
        dismissWithSuccessJob = null
    }

    private fun handleNextInterruptionOrFinish() {
        log.verbose("handleNextInterruptionOrFinish queuePaused=$queuePaused inInterruption=$inInterruption |interruptions|=${activeInterruptions.size}")
        if (activeInterruptions.isNotEmpty()) {
            handleLatestInterruption()
        } else {
            finish()
        }
    }

    /**
     * Runs only when not paused, when an interruption was in progress and nothing remains.
     * dismissWithSuccess runs inside the job, so a new interruption or pause() can cancel it
     * before the listener is called and inInterruption is reset.
     */
    fun finish() {
        log.verbose("finish queuePaused=$queuePaused inInterruption=$inInterruption |interruptions|=${activeInterruptions.size}")
        if (!queuePaused && inInterruption && activeInterruptions.isEmpty()) {
            dismissWithSuccessJob = lifecycleOwner.lifecycleScope.launch {
                dialogManager.dismissWithSuccess()
                listener?.onInterruptionFinished()
                inInterruption = false
                dismissWithSuccessJob = null
            }
        }
    }

    private fun showLoudnessDialog(environmentMeterController: EnvironmentMeterController) {
        dialogManager.showEnvironmentMeterDialog(
            lifecycleOwner = lifecycleOwner,
            meterController = environmentMeterController,
            loudnessLimit = interruptionData.loudnessLimit,
            listener = environmentMeterDialogListener
        )
    }

    /**
     * Loud readings count only when no interruption is active. Counts 1 and 2 raise LOUDNESS,
     * count 3 raises LOUDNESS_DISABLE, and count 4 onward stops observing. The counter lives in
     * interruptionData, so it persists with that object. A reading at or below the limit clears
     * LOUDNESS.
     */
    private val loudnessObserver = Observer<AmbientLoudnessRating> { rate ->
        val loud = rate.value > interruptionData.loudnessLimit.value
        val notLoud = rate.value <= interruptionData.loudnessLimit.value
        if (loud && activeInterruptions.isEmpty()) {
            interruptionData.loudnessEventCount++
            when {
                interruptionData.loudnessEventCount <= 2 -> addInterruption(Interruption.LOUDNESS)
                interruptionData.loudnessEventCount == 3 -> addInterruption(Interruption.LOUDNESS_DISABLE)
                else -> stopLoudnessMonitor()
            }
        } else if (notLoud) {
            removeInterruption(Interruption.LOUDNESS)
        }
    }

    private fun onMediaVolumeChanged(volume: Int, max: Int) {
        // Volume changes are ignored while a connectivity interruption is active.
        if (!activeInterruptions.contains(Interruption.CONNECTIVITY)) {
            // For example, with desired 8, a volume of 8 removes VOLUME and any other value adds
            // it.
            val shouldAdd = interruptionConfig.desiredPhoneVolume == null || volume != interruptionConfig.desiredPhoneVolume
            log.debug("onMediaVolumeChanged: $volume, $max, $shouldAdd")
            updateInterruption(Interruption.VOLUME, shouldAdd)
        }
    }

    /**
     * A disconnect adds CONNECTIVITY and a reconnect removes it.
     */
    private val headsetListener = HeadsetConnectivityObserverListener { connected ->
        updateInterruption(Interruption.CONNECTIVITY, !connected)
    }

    private val environmentMeterDialogListener = object : EnvironmentMeterDialogManager.Listener {
        override fun onProceed() {
            removeInterruption(Interruption.LOUDNESS)
        }

        // LOUDNESS_DISABLE is added first so it becomes the newest entry. Removing LOUDNESS
        // afterwards is then a hidden removal, which neither empties the set nor triggers
        // finish().
        override fun onCancel() {
            addInterruption(Interruption.LOUDNESS_DISABLE)
            removeInterruption(Interruption.LOUDNESS)
        }
    }

    companion object
}
