package vip.inode.demo.opusaudiodemo.utils

/**
 * Conversions of audio buffers: 16-bit samples to little-endian bytes, and bytes to a hex text
 * for the logs.
 */
object Uilts {

    @JvmStatic
    fun shortArrayToByteArray(samples: ShortArray): ByteArray {
        val bytes = ByteArray(samples.size * 2)
        for (i in samples.indices) {
            val value = samples[i].toInt()
            bytes[i * 2] = (value and 0xFF).toByte()
            bytes[i * 2 + 1] = (value shr 8 and 0xFF).toByte()
        }
        return bytes
    }

    @JvmStatic
    fun byteArrayToString(bytes: ByteArray): String =
        bytes.joinToString(" ") { String.format("%02X", it.toInt() and 0xFF) }
}
