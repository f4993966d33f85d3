/*
 * Encodes song metadata as the parameter of command 97, as a run of tag-length-value records.
 */
package com.galvozo.ccsdk

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 歌曲信息
 */
class SongInfoCommand(
    val songId: Long,
    val title: String?,
    val artist: String?,
    val album: String?,
    val duration: Long?,
    val trackNumber: Int?,
) : ParamCommand(97.toByte()) {
    override fun encode(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()

        // Writes the tag, a one-byte length and then the value; write(Int) keeps only the low
        // eight bits of the size, so values must stay under 256 bytes.
        fun writeTlv(tag: Byte, value: ByteArray) {
            byteArrayOutputStream.write(byteArrayOf(tag))
            byteArrayOutputStream.write(value.size)
            byteArrayOutputStream.write(value)
        }

        // Tag 0, the song id, is always written as eight little-endian bytes; tags 1 to 5 follow
        // in order, each only when its field is non-null.
        writeTlv(0, ByteBuffer.allocate(8).apply { order(ByteOrder.LITTLE_ENDIAN) }
            .putLong(songId).array())
        title?.let {
            // The text fields go through ByteUtils2.truncateUtf8 before UTF-8 encoding.
            writeTlv(1, ByteUtils2.truncateUtf8(it).toByteArray(Charsets.UTF_8))
        }
        artist?.let {
            writeTlv(2, ByteUtils2.truncateUtf8(it).toByteArray(Charsets.UTF_8))
        }
        album?.let {
            writeTlv(3, ByteUtils2.truncateUtf8(it).toByteArray(Charsets.UTF_8))
        }
        duration?.let {
            writeTlv(
                4, ByteBuffer.allocate(4).apply { order(ByteOrder.LITTLE_ENDIAN) }
                    .putInt(it.toInt()).array()
            )
        }
        trackNumber?.let {
            writeTlv(
                5, ByteBuffer.allocate(4).apply { order(ByteOrder.LITTLE_ENDIAN) }
                    .putInt(it).array()
            )
        }

        return byteArrayOutputStream.toByteArray()
    }
}
