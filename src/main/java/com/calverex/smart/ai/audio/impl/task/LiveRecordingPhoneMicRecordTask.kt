/*
 * Handles a recording task whose audio input comes from PhoneMicAudioInputFactory for this device.
 * Each incoming chunk is dumped raw under one node key before the base task handles it, and each
 * transformed chunk is dumped under a second key. The transformer enhances 16 kHz mono L16 PCM
 * with ANC off at level 1, and with AGC and AEC on. The output codec is whatever codec the input
 * reports.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.transform.PcmEnhanceTransformer
import com.calverex.smart.ai.audio.utils.PhoneMicAudioInputFactory
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.common.api.node.NodeAudioStoreAccessor

/**
 * 实时录音(手机麦克风)
 *
 */
open class LiveRecordingPhoneMicRecordTask
constructor(
    devId: String,
    audioReceiver: IAudioReceiver
) : AbsRecordTask(devId, audioReceiver) , IAudioReceiver {


    override fun createAudioInput(): IAudioInput {
        return PhoneMicAudioInputFactory.create(deviceId)
    }

    override fun TAG(): String {
        return "AIBUDS_RECORD_LiveRecordingPhoneMicRecordTask"
    }

    // The key is open so a subclass can dump transformed audio under its own node name.
    open fun gainPcmNodeKey() = "pcm_gain"

    open fun rawPcmNodeKey() = "mic_pcm_raw"

    override suspend fun onReceive(bytes: ByteArray) {
        // The raw copy is stored before super runs, so it holds the bytes exactly as received.
        NodeAudioStoreAccessor.dump(rawPcmNodeKey(), bytes)
        super.onReceive(bytes)
    }

    override fun createAudioTransformer(): IAudioTransformer {
        return PcmEnhanceTransformer(AudioCodec.PCM_L16_16KHZ_MONO,16000,1).apply {
            // By AbsAudioTransformer's parameter order this is ancEnable=false, ancLevel=1,
            // agcEnable=true, aecEnable=true.
            strategy(false, 1, true, true)
        }
    }

    override fun onTransformedAudioReceive1(bytes: ByteArray) {
        NodeAudioStoreAccessor.dump(gainPcmNodeKey(), bytes)
    }

    override fun outputCodec(): AudioCodec {
        return audioInput.audioCodec()
    }
}
