/*
 * Packs part of a playlist, starting at centerIndex and walking forward or backward, into a buffer
 * of at most maxLength bytes. Each item becomes a block of tag-length-value fields: 1 for its
 * position in the walk, 2 for the title, 3 for the artist and 4 for the album. Items are added
 * only as whole blocks.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.PlayListItem
import java.io.ByteArrayOutputStream

object PlaylistCodec {
    fun encodePlaylist(playlist: List<PlayListItem>, maxLength: Int, centerIndex: Int, direction: ScrollDirection): ByteArray? {
        // An out-of-range center, which includes any index on an empty list, gives null rather
        // than an empty buffer.
        if (centerIndex < 0 || centerIndex >= playlist.size) {
            return null
        }

        val sublist = when (direction) {
            // FORWARD takes the items from centerIndex to the end, in list order.
            ScrollDirection.FORWARD -> playlist.subList(centerIndex, playlist.size)
            // REVERSE takes items 0 to centerIndex in reverse, so the center item is encoded first.
            ScrollDirection.REVERSE -> playlist.subList(0, centerIndex + 1).asReversed()
        }

        val output = ByteArrayOutputStream()

        for ((index, entry) in sublist.withIndex()) {
            val content = ByteArrayOutputStream()

            // 序号编码
            content.apply {
                write(1)
                write(2)
                // The index counts from the center item, so the center item is always 0 in either
                // direction.
                write(ByteUtils2.shortToBytes(index))
            }

            // 标题
            val titleBytes = ByteUtils2.truncateUtf8(entry.title).toByteArray()
            content.apply {
                write(2)
                write(byteArrayOf(titleBytes.size.toByte()))
                write(titleBytes)
            }

            // 歌手
            val artistBytes = ByteUtils2.truncateUtf8(entry.artist).toByteArray()
            content.apply {
                write(3)
                write(byteArrayOf(artistBytes.size.toByte()))
                write(artistBytes)
            }

            // 唱片
            val albumBytes = ByteUtils2.truncateUtf8(entry.album).toByteArray()
            content.apply {
                write(4)
                write(byteArrayOf(albumBytes.size.toByte()))
                write(albumBytes)
            }

            // A block that does not fit ends the walk; with 90 of 100 bytes used, a 12-byte block
            // and all later items are dropped.
            val chunkSize = content.size()
            // 超过最大长度则截断
            if (output.size() + chunkSize > maxLength) break
            output.write(content.toByteArray(), 0, chunkSize)
        }
        return output.toByteArray()
    }
}
