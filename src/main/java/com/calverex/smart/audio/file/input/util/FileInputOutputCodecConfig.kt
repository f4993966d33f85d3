/*
 * Holds a sample rate, channel count and bit depth for file audio output and builds a
 * FileOutputAudioParams from them. A change is accepted only if the value is in the matching
 * allowed set taken from FileOutputAudioParams.
 */
package com.calverex.smart.audio.file.input.util

import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams

class FileInputOutputCodecConfig(sampleRate: Int = 16000, channels: Int = 2, bitsPerSample: Int = 16) {
    val validSampleRates: Set<Int> = FileOutputAudioParams.VALID_SAMPLE_RATES
    val validChannels: Set<Int> = FileOutputAudioParams.VALID_CHANNELS
    val validBitsPerSample: Set<Int> = FileOutputAudioParams.VALID_BITS_PER_SAMPLE
    /**
     * Constructor values go straight into the backing fields without the check. A later assignment
     * outside the allowed set is dropped and the old value stays.
     */
    var sampleRate = sampleRate
        set(value) {
            if (value in validSampleRates) {
                field = value
            }
        }
    var channels = channels
        set(value) {
            if (value in validChannels) {
                field = value
            }
        }
    var bitsPerSample = bitsPerSample
        set(value) {
            if (value in validBitsPerSample) {
                field = value
            }
        }


    fun get(): FileOutputAudioParams {
        return FileOutputAudioParams(
            sampleRate,
            channels,
            bitsPerSample,
        )
    }

    fun resetToDefault() {
        sampleRate = 16000
        channels = 2
        bitsPerSample = 16
    }
}
