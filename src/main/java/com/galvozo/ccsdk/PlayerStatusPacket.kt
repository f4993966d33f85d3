/*
 * Encodes a player status notification as tag-length-value fields. Tag 0 always carries the 8-byte
 * little-endian timestamp. Tags 1 to 8 follow in fixed order, and each is written only when its
 * property is non-null.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.DownloadState
import com.galvozo.cccomm.data.api.PlayState
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

abstract class PlayerStatusPacket(val timestamp: Long, val position: Long?, val progress: Float?, val flag: Boolean?, val downloadState: DownloadState?, val modeByte: Byte?, val volumeByte: Byte?, val extraByte: Byte?, val playState: PlayState?) : Notification2() {
    override fun encode(): ByteArray {
        val output = ByteArrayOutputStream()

        val arr = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(timestamp).array()
        output.write(byteArrayOf(0))
        output.write(arr.size)
        output.write(arr)

        position?.let {
            // Position keeps only its low 32 bits, low byte first, so 0x11170 becomes 70 11 01 00.
            output.write(byteArrayOf(1, 4, (it and 0xFF).toByte(), (it shr 8 and 0xFF).toByte(), (it shr 16 and 0xFF).toByte(), (it shr 24 and 0xFF).toByte()))
        }
        progress?.let {
            // Progress is multiplied by 100, truncated and sent as two little-endian bytes, so
            // 0.456 becomes 45.
            val value = (it * 100).toInt()
            output.write(byteArrayOf(2, 2, (value and 0xFF).toByte(), (value shr 8 and 0xFF).toByte()))
        }
        flag?.let {
            // A true flag is written as 1 and false as 0.
            output.write(byteArrayOf(3, 1, (if (it) 1 else 0).toByte()))
        }
        downloadState?.let {
            output.write(byteArrayOf(4, 1, it.rawValue))
        }
        modeByte?.let {
            output.write(byteArrayOf(5, 1, it))
        }
        volumeByte?.let {
            output.write(byteArrayOf(6, 1, it))
        }
        extraByte?.let {
            output.write(byteArrayOf(7, 1, it))
        }
        playState?.let {
            output.write(byteArrayOf(8, 1, it.rawValue))
        }

        return output.toByteArray()
    }
}
