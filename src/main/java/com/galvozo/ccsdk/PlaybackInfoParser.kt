/*
 * Turns a TLV payload into a PictureQuery with little-endian fields. Tag 0 is an 8-byte song id,
 * tag 1 a one-byte picture type, tags 2 and 3 are 4-byte width and height pairs, and tag 4 is a
 * 4-byte total size. A value of the wrong length, or a type byte that matches no PictureType code,
 * is skipped.
 */
package com.galvozo.ccsdk

import android.util.Size
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class PlaybackInfoParser(payload: ByteArray) : TlvPacket(payload) {
    override fun call(): PictureQuery? {
        var songId: Long? = null
        var pictureType: PictureType? = null
        var size: Size? = null
        var fillSize: Size? = null
        var total: Int? = null

        getTlvEntries().forEach { entry ->
            when (entry.key?.toInt()) {
                0x0000 -> {
                    ByteBuffer.wrap(entry.value)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .takeIf { it.remaining() == 8 }
                        ?.also { songId = it.long }
                }
                // 播放图片类型
                0x0001 -> {
                    ByteBuffer.wrap(entry.value)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .takeIf { it.remaining() == 1 }
                        ?.get()
                        ?.let { code ->
                            pictureType = PictureType.values().find { it.code == code }
                        }
                }
                // 原图宽高(像素)
                0x0002 -> {
                    // Width comes first, then height, each a signed 16-bit value: bytes 80 02 E0
                    // 01 give 640 x 480, and anything above 32767 becomes negative.
                    ByteBuffer.wrap(entry.value)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .takeIf { it.remaining() == 4 }
                        ?.also { bb -> size = Size(bb.short.toInt(), bb.short.toInt()) }
                }
                // 缩略图宽高(像素)
                0x0003 -> {
                    ByteBuffer.wrap(entry.value)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .takeIf { it.remaining() == 4 }
                        ?.also { bb -> fillSize = Size(bb.short.toInt(), bb.short.toInt()) }
                }
                // 图片总大小
                0x0004 -> {
                    ByteBuffer.wrap(entry.value)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .takeIf { it.remaining() == 4 }
                        ?.also { total = it.int }
                }
            }
        }

        // A PLAY_BACKGROUND picture must come with a thumbnail size. Any other type needs id,
        // type, size and total, while fillSize may stay null.
        return if (pictureType == PictureType.PLAY_BACKGROUND && fillSize == null)
            null
        else if (songId != null && pictureType != null && size != null && total != null)
            PictureQuery(songId !!, pictureType !!, size !!, fillSize, total !!)
        else
            null
    }
}
