/*
 * Throttles amplitude reporting: only calls whose running count is a multiple of frameInterval
 * compute a value through AmplitudeCalculator, passed through toTwoDecimals, and all other calls
 * return null.
 */
package com.calverex.smart.ai.audio.impl.amplitude

import com.calverex.smart.ai.audio.utils.toTwoDecimals
import com.calverex.smart.earphone.enhance.api.IAudioAmplitude

class AmplitudeAnalyser(
    val frameInterval: Int = 10,
    private val algorithm: AmplitudeAlgorithm = AmplitudeAlgorithm.RMS
) : IAudioAmplitude {

    var count = 0L;

    override fun putAudioData(pcmData: ByteArray?, channels: Int): Float? {
        // Counted before validation, so rejected buffers still use up a slot.
        count++
        if (null == pcmData || channels <= 0) return null
        if (pcmData.size < channels * 2) return null
        if (count % frameInterval == 0L) {
            val amplitude = AmplitudeCalculator.calculateNormalized(
                pcmData = pcmData,
                channels = channels,
                algorithm = algorithm
            )
            if(amplitude != null){
                return amplitude.toTwoDecimals()
            }
        }
        return null
    }

}
