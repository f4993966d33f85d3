/*
 * Concrete VadTask whose detector is a factory-built audio processor with VAD turned on at the
 * high level. Frames are taken from the shared queue with a 100 ms timeout, so the base loop wakes
 * up regularly to check for shutdown. Before each detection the VAD is periodically switched off
 * and on again.
 */
package com.calverex.smart.ai.audio.impl.vad

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audioprocess.api.ThingAudioProcessConstants
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.VadType

import java.util.concurrent.TimeUnit

internal class WebRTCVadTask (
    var _sampleRate: Int,
    _channels: Int,
    var resultListener: IVadResultListener?
) : VadTask(_sampleRate,_channels,resultListener) {

    val TAG = "AIBUDS_AUDIO_WebRTCVadTask"

    override fun initAudioProcessor(): ThingAudioProcessorInterface {

        L.d(TAG, "vad init sampleRate：$sampleRate,channels:$channels")

        val tapi = AudioProcessorFactory.newInstance(sampleRate, channels, false,false,false,false)
        tapi.setVadLevel(ThingAudioProcessConstants.VAD_LEVEL.VAD_LEVEL_HIGH)
        val enableCode = tapi.enableVad(true) // 初始化的时候开启 vad
        L.i(TAG, "vad enableCode:$enableCode")
        return tapi
    }

    override fun activeCount(): Int {
        return 3
    }

    override fun silentCount(): Int {
        return 20
    }

    /**
     * 每 6000 帧重新关闭并开启一次 vad
     */
    private fun resetVad(){
        // speakCount is already incremented when this runs, so the toggle happens on the first
        // frame (0) and then at 6000 and 12000, which is every 120 s at 20 ms a frame.
        if (speakCount % 6000 == 0) {
            vadImpl?.enableVad(false)
            vadImpl?.enableVad(true)
        }
    }

    override fun processStream(): ByteArray? {
        // Returns null when no frame arrives within 100 ms, and the base loop skips it.
        return  originAudioBytes.poll(100L, TimeUnit.MILLISECONDS)
    }

    override fun type(): VadType {
        return VadType.VAD_TYPE_WEBRTC
    }

    override fun vadAudio(data: ByteArray): Boolean {
        resetVad()
        return super.vadAudio(data)
    }
}
