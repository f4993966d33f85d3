/*
 * Passes audio through as speech for a 16000, 1 setup: vadAudio always returns true and the counts
 * are zero. processStream takes raw chunks from originAudioBytes, waiting up to 100 ms and
 * returning null if none arrive.
 */
package com.calverex.smart.ai.audio.impl.vad

import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.VadType
import java.util.concurrent.TimeUnit

class EmptyVadTask(resultListener: VadTask.IVadResultListener?) :
    VadTask(16000, 1, resultListener) {

    override fun activeCount(): Int {
        return 0
    }

    override fun initAudioProcessor(): ThingAudioProcessorInterface? {
        return null
    }

    override fun silentCount(): Int {
        return 0
    }

    override fun maxCutOffLimit(): Int {
        return 25000
    }

    override fun vadAudio(data: ByteArray): Boolean {
        return true
    }

    override fun processStream(): ByteArray? {
        return originAudioBytes.poll(100, TimeUnit.MILLISECONDS)
    }

    override fun type(): VadType {
        return VadType.VAD_TYPE_EMPTY
    }
}
