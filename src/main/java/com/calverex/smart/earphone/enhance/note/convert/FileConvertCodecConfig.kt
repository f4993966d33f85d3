/*
 * Codec constants for note conversion: bit and sample rates, opus frame size per channel count,
 * stream chunk size, and the minimum file and part sizes for parallel work.
 */
package com.calverex.smart.earphone.enhance.note.convert

import kotlin.math.max

object FileConvertCodecConfig {
    const val BIT_RATE = 16000
    const val SAMPLE_RATE = 16000

    const val OPUS_FRAME_SIZE_MONO = 40
    const val OPUS_FRAME_SIZE_STEREO = 80

    const val STREAM_CHUNK_SIZE = 64 * 1024
    const val MIN_PARALLEL_FILE_SIZE = 1024L * 1024
    const val MIN_PARALLEL_PART_SIZE = 512L * 1024

    fun frameSizeOf(channels: Int): Int {
        return if (channels == 1) OPUS_FRAME_SIZE_MONO else OPUS_FRAME_SIZE_STEREO
    }

    /**
     * Rounds the chunk down to whole frames but never below one frame: mono gives 65536/40*40 =
     * 65520, and a frame larger than 65536 returns the frame size itself.
     */
    fun alignedChunkSize(frameSize: Int): Int {
        return max(frameSize, STREAM_CHUNK_SIZE / frameSize * frameSize)
    }
}
