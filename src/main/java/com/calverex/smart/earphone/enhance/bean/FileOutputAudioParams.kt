package com.calverex.smart.earphone.enhance.bean

/**
 * The PCM format a file import decodes to: sample rate, channel count and bits per sample, and the
 * bit rate of the encoded output.
 */
data class FileOutputAudioParams(
    var sampleRate: Int = 16000,
    var channels: Int = 2,
    var bitsPerSample: Int = 16,
    var outputBitrate: Int = 64000,
) {
    companion object {
        /** The sample rates an MP3 encoder takes. */
        @JvmField
        val VALID_SAMPLE_RATES: Set<Int> = setOf(8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000)
        @JvmField
        val VALID_CHANNELS: Set<Int> = setOf(1, 2)
        @JvmField
        val VALID_BITS_PER_SAMPLE: Set<Int> = setOf(16)
    }
}
