/*
 * Drives an AmbientMonitor from a coroutine scope on the provider's Main dispatcher and publishes
 * its readings as LiveData. initMonitor must run first: it finds the built-in mic and records
 * whether monitoring started, and that flag gates ambientBands, cancelJobs and release.
 * startRecording then launches two endless loops. One posts the current level and rating every 100
 * ms, and the other posts the most frequent rating over about one second of samples. cancelJobs
 * cancels the loops but keeps the scope usable, while release also detaches and tears down the
 * monitor.
 */
package io.mimi.sdk.testflow.shared.environmentmeter

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import io.mimi.hte.AmbientLoudnessRating
import io.mimi.sdk.common.coroutines.DispatcherProvider
import io.mimi.sdk.testflow.util.AudioUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EnvironmentMeterController(
    private val context: Context,
    private val ambientMonitor: AmbientMonitor,
    dispatcherProvider: DispatcherProvider = DispatcherProvider()
) : CoroutineScope {
    /**
     * A SupervisorJob keeps one failing loop from cancelling the other.
     */
    private val job: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext = dispatcherProvider.Main + job
    private var started = false
    val levelData = MutableLiveData<Float>()
    val ratingData = MutableLiveData<AmbientLoudnessRating>()
    val averageData = MutableLiveData<AmbientLoudnessRating>()

    /**
     * Returns null when there is no built-in mic.
     */
    private fun findMicDeviceId(context: Context): Int? {
        return (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .getDevices(AudioManager.GET_DEVICES_INPUTS)
            .firstOrNull {
                it.type == AudioDeviceInfo.TYPE_BUILTIN_MIC
            }
            ?.id
    }

    val ambientBands: Map<*, *>?
        get() = if (started) ambientMonitor.bands else null


    private suspend fun getAverageLoudnessRate(): AmbientLoudnessRating {
        return withContext(coroutineContext) {
            val ratings = mutableListOf<AmbientLoudnessRating>()
            // Takes ten samples 100 ms apart, and the rating seen most often wins; for example,
            // six of one rating and four of another gives the first. On a tie, the rating seen
            // first wins, because eachCount keeps first-seen order and maxByOrNull returns the
            // first maximum.
            for (rate in 0..9) {
                ratings += ambientMonitor.loudnessRating
                delay(100L)
            }
            ratings
                .groupingBy { rating -> rating }
                .eachCount()
                .maxByOrNull { rate -> rate.value }
                ?.key ?: AmbientLoudnessRating.QUIET
        }
    }

    private fun averageReading(): suspend () -> Unit {
        return {
            averageData.value = getAverageLoudnessRate()
            delay(100L)
        }
    }

    private fun instantlyReading(): suspend () -> Unit {
        return {
            // LiveData.value must be set on the main thread, which the Main dispatcher in
            // coroutineContext provides.
            levelData.value = ambientMonitor.decibelLevel
            ratingData.value = ambientMonitor.loudnessRating
            delay(100L)
        }
    }

    fun initMonitor() {
        val deviceId = findMicDeviceId(context)
        started = ambientMonitor.startMonitoring(context, deviceId)
    }

    fun release() {
        if (started) {
            cancelJobs()
            ambientMonitor.detach()
            ambientMonitor.teardown()
            started = false
        }
    }

    fun startRecording(allowRecording: Boolean) {
        // Throws when the mic is in use elsewhere; if the monitor is not ready, nothing starts.
        if (!ambientMonitor.isRecording) {
            if (!AudioUtils.isMicrophoneAvailable()) {
                throw UnsupportedOperationException("Mic is used by another app, could not start the AmbientMonitor")
            } else if (ambientMonitor.isReady) {
                startReadingJobs()
                if (allowRecording) ambientMonitor.beginRecording()
            }
        }
    }

    private fun startJob(job: suspend () -> Unit) {
        launch {
            while (true) job()
        }
    }

    private fun startReadingJobs() {
        startJob(instantlyReading())
        startJob(averageReading())
    }

    fun cancelJobs() {
        if (started) {
            ambientMonitor.stopRecording()
            ambientMonitor.isActive
        }
        // cancelChildren leaves job active, so later startRecording calls can launch new loops.
        coroutineContext.cancelChildren()
    }

    companion object
}
