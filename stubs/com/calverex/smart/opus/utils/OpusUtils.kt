// Stand-in for the device SDK's native Opus codec wrapper (a JNI library that no registry serves).
package com.calverex.smart.opus.utils

/**
 * Without the native codec nothing is encoded or decoded: encoders and decoders get a handle,
 * encode and decode answer -1, the codec's error result, and decodeFrame answers null, so callers
 * take their error path.
 */
class OpusUtils private constructor() {

    companion object {
        private val INSTANCE = OpusUtils()

        @JvmStatic
        fun getInstant(): OpusUtils = INSTANCE

        val instant: OpusUtils
            @JvmName("instantValue") get() = INSTANCE
    }

    private var nextHandle = 1L

    @Synchronized
    fun createEncoder(sampleRate: Int, channels: Int, bitRate: Int): Long = nextHandle++

    @Synchronized
    fun createEncoderRate(sampleRate: Int, channels: Int, bitRate: Int, complexity: Int, application: Int): Long =
        nextHandle++

    @Synchronized
    fun createDecoderRate(sampleRate: Int, channels: Int, bitRate: Int): Long = nextHandle++

    fun encode(handle: Long, pcm: ShortArray, offset: Int, out: ByteArray): Int = -1

    fun decode(handle: Long, encoded: ByteArray, pcm: ShortArray, size: Int): Int = -1

    fun decodeFrame(handle: Long, encoded: ByteArray, channels: Int, frameSize: Int): ByteArray? = null

    fun destroyEncoder(handle: Long) {}

    fun destroyDecoder(handle: Long) {}
}
