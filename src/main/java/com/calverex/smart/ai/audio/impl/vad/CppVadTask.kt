/*
 * Adapts a ThingVadProcessor to IAudioVad and reports its speech callbacks to resultListener. init
 * registers the listener and initializes the processor with config. When that returns -10003 for
 * vadType 5 and a demotion config exists, it retries with the demotion config and switches to type
 * 4. After speech begins, frames are queued in pendingFrames until the onStartSpeech callback sets
 * asrReady, and are then flushed in arrival order. The count and cutoff getters read activeConfig,
 * so they follow the demotion config once it is in use.
 */
package com.calverex.smart.ai.audio.impl.vad

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audiofileprocess.ThingVadConfig
import com.calverex.smart.audiofileprocess.ThingVadProcessor
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.api.IAudioVad
import com.calverex.smart.earphone.enhance.bean.VadType
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class CppVadTask(
    private val config: ThingVadConfig,
    private val demotionConfig: ThingVadConfig?,
    private val vadType: Int,
    private val resultListener: VadTask.IVadResultListener?
) : IAudioVad {

    private val TAG = "AIBUDS_AUDIO_CppVadTask"
    private val processor = ThingVadProcessor()
    /**
     * Starts as the requested type and changes to 4 only after a successful fallback; type() maps
     * it to a VadType.
     */
    private var effectiveVadType = vadType
    private var activeConfig = config
    private val pendingFrames = ConcurrentLinkedQueue<ByteArray>()
    /**
     * Decides whether speech frames are forwarded at once or queued; it is set only from the
     * onStartSpeech callback and cleared on speech begin and end.
     */
    internal val asrReady = AtomicBoolean(false)

    private fun createVadListener(): ThingVadProcessor.VadListener {
        return object : ThingVadProcessor.VadListener {
            override fun onSpeechBegin(frameIndex: Long, timestampMs: Int) {
                L.d(TAG, "onSpeechBegin: timestampMs=$timestampMs")
                // Clears the gate and any leftover frames before starting a new segment, so frames
                // from an earlier segment are not delivered with this one.
                asrReady.set(false)
                pendingFrames.clear()
                resultListener?.onStartSpeech(timestampMs) { result ->
                    asrReady.set(true)
                    flushPendingFrames()
                }
            }

            override fun onSpeechEnd(frameIndex: Long, timestampMs: Int) {
                L.d(TAG, "onSpeechEnd: timestampMs=$timestampMs")
                // Flushes without checking asrReady, so queued frames reach the listener before
                // onSpeechEnd even if the start callback never fired.
                flushPendingFrames()
                resultListener?.onSpeechEnd(timestampMs)
                asrReady.set(false)
            }

            override fun onSpeechFrames(frames: Array<ByteArray>) {
                if (asrReady.get()) {
                    // Draining the queue first keeps order, so older queued frames go out before
                    // this batch.
                    flushPendingFrames()
                    frames.forEach { resultListener?.onSpeeching(it) }
                } else {
                    frames.forEach { pendingFrames.offer(it) }
                }
            }
        }
    }

    internal fun flushPendingFrames() {
        while (pendingFrames.isNotEmpty() && resultListener != null) {
            // The null check covers the queue being emptied between isNotEmpty and poll.
            val frame = pendingFrames.poll() ?: break
            resultListener.onSpeeching(frame)
        }
    }

    override fun activeCount(): Int = activeConfig.activeConfirmFrames

    override fun init() {
        L.d(TAG, "init: vadType=$vadType identify=${config.vadIdentify}")
        processor.setListener(createVadListener())
        val ret = processor.initialize(config)

        // 5 = Silero, 4 = WebRTC
        if (ret == -10003 && vadType == 5 && demotionConfig != null) {
            L.w(TAG, "init: Silero model load failed, demoting to WebRTC")
            val demotionRet = processor.initialize(demotionConfig)
            if (demotionRet == 0) {
                effectiveVadType = 4
                activeConfig = demotionConfig
                L.i(TAG, "init: demoted to WebRTC successfully")
            } else {
                L.e(TAG, "init: WebRTC demotion also failed, ret=$demotionRet")
                processor.destroy()
                return
            }
        } else if (ret != 0) {
            L.e(TAG, "init: C++ VAD init failed, ret=$ret")
            processor.destroy()
            return
        }

        L.i(TAG, "init: success, effectiveVadType=$effectiveVadType")
    }

    override fun initAudioProcessor(): ThingAudioProcessorInterface? = null

    override fun interruptAndRestart() {
        L.d(TAG, "interruptAndRestart")
        processor.interruptAndRestart()
    }

    override fun maxCutOffLimit(): Int = activeConfig.hardCutoffLimit

    override fun onDestroy() {
        processor.destroy()
        pendingFrames.clear()
    }

    override fun onStop() {
        processor.stop()
    }

    override fun preCutOffLimit(): Int = activeConfig.preCutoffLimit

    override fun processStream(): ByteArray? = null

    override fun putAudioData(data: ByteArray) {
        processor.detect(data)
    }

    override fun silentCount(): Int = activeConfig.maxSilenceFrames

    override fun type(): VadType {
        return if (effectiveVadType == 5)
            VadType.VAD_TYPE_CPP_SILERO else VadType.VAD_TYPE_CPP_WEBRTC
    }
}
