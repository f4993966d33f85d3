// Stand-in for the native Opus codec wrapper (a JNI library that no registry serves).
package vip.inode.demo.opusaudiodemo.utils

/**
 * Without the native codec no packet can be decoded: decoders get a handle, and decode answers
 * -1, the codec's error result, so callers take their error path.
 */
class OpusUtils private constructor() {

    companion object {
        private val instance = OpusUtils()

        @JvmStatic
        fun getInstance(): OpusUtils = instance
    }

    private var nextHandle = 1L

    @Synchronized
    fun createDecoder(sampleRate: Int, channels: Int): Long = nextHandle++

    fun decode(handle: Long, encoded: ByteArray, pcm: ShortArray): Int = -1
}
