/*
 * Byte helpers for the encoders: cut a string to fit a 255-byte UTF-8 limit, and write integers
 * low byte first.
 */
package com.galvozo.ccsdk

import java.nio.charset.StandardCharsets

object ByteUtils2 {
    /**
     * Adds whole code points until the next one would pass 255 bytes, so a character is never
     * split; with 254 bytes used, a 3-byte character stops the loop.
     */
    fun truncateUtf8(input: String): String {
        val charset = StandardCharsets.UTF_8
        val maxBytes = 255
        var totalBytes = 0
        val buffer = ArrayList<Byte>()
        var i = 0
        while (i < input.length) {
            val codePoint = input.codePointAt(i)
            val encoded = String(Character.toChars(codePoint)).toByteArray(charset)
            if (totalBytes + encoded.size > maxBytes) {
                break
            }
            buffer += encoded.toList()
            totalBytes += encoded.size
            i += Character.charCount(codePoint)
        }
        val bytes = buffer.toByteArray()
        return String(bytes, charset)
    }

    /**
     * Keeps only the low 16 bits, low byte first: 0x1234 gives 34 12.
     */
    @JvmStatic
    fun shortToBytes(value: Int): ByteArray {
        return byteArrayOf(
            (value and 255).toByte(),
            (value shr 8 and 255).toByte()
        )
    }

    /**
     * Low byte first: 0x01020304 gives 04 03 02 01.
     */
    @JvmStatic
    fun intToBytes(value: Int): ByteArray {
        return byteArrayOf(
            (value and 255).toByte(),
            (value shr 8 and 255).toByte(),
            (value shr 16 and 255).toByte(),
            (value shr 24 and 255).toByte()
        )
    }
}
