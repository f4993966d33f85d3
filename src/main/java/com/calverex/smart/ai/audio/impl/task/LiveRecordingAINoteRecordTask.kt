/*
 * Records from an AINote16KStereoAudioInput that is set up with the Opus mono 16 kHz codec. Each
 * packet that arrives is dumped raw, counted and passed to the base task, which decodes it to PCM.
 * The decoded PCM is then dumped under its own key. On destroy the task logs the time since the
 * first packet next to the frame count expected at 20 ms per frame and the count actually
 * received.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.AINote16KStereoAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.common.api.node.NodeAudioStoreAccessor

import java.util.concurrent.atomic.AtomicInteger

class LiveRecordingAINoteRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver,
) : AbsRecordTask(devId, audioReceiver) {
    override fun TAG(): String = "AIBUDS_RECORD_LiveRecordingAINoteRecordTask"

    override fun createAudioInput(): IAudioInput {
        return AINote16KStereoAudioInput(
            deviceId,
            AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY,
            1
        )
    }

    override fun createAudioTransformer(): IAudioTransformer {
        return OpusToPcmAudioTransformer(
            16000, 1, 32000, 1
        ).apply {
            strategy(false, 1, true, false)
        }
    }

    override fun outputCodec(): AudioCodec {
        return AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY
    }

    /**
     * Holds zero until onReceive sees its first packet, which stamps the wall-clock time;
     * onDestroy measures the elapsed time from this value.
     */
    var startTime: Long = 0
    /**
     * Atomic so the count stays exact if onReceive runs on different threads; it rises by one for
     * each onReceive call.
     */
    val frameCount = AtomicInteger(0)

    override fun onDestroy() {
        // The elapsed time is in milliseconds, so dividing by 20 gives the frames expected at 20
        // ms each; for example, 1000 ms elapsed gives 50 expected frames.
        val consumedTime = System.currentTimeMillis() - startTime
        L.i(
            TAG(), "Time Consumed: " +
                    "${consumedTime} s, frameCount should be: ${consumedTime / 20},real frameCount is : ${frameCount.get()}"
        )
        // Logs first so the figures are written before the base task tears down.
        super.onDestroy()
    }

    override suspend fun onReceive(bytes: ByteArray) {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        NodeAudioStoreAccessor.dump("opus_raw", bytes)
        // Each call counts as one frame, so the count only matches the expected figure when the
        // input delivers exactly one Opus frame per call.
        frameCount.incrementAndGet()
        super.onReceive(bytes)
    }

    override fun onTransformedAudioReceive1(bytes: ByteArray) {
        NodeAudioStoreAccessor.dump("opus_to_pcm", bytes)
    }
}
