/*
 * Encodes a song's lyric lines into a size-limited block of records, starting from a requested
 * timestamp and walking backward or forward. Each line becomes a 9-byte header plus its text
 * bytes. Lines are appended in order until the next one would exceed maxSize.
 */
package com.galvozo.ccsdk

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class LyricPayloadEncoder(
    private val songId: Long,
    private val lyricLines: List<LyricLine>
) {
    /**
     * 获取歌词信息的数据段
     *
     * @param songId 歌曲ID，与当前歌曲不符时返回null
     * @param theLyric 正在显示的歌词
     * @param maxSize 数据块的最大长度
     * @param action 正在操作的歌词 上一行/下一行
     */
    fun encodeLyrics(songId: Long, theLyric: Int, maxSize: Int, action: LyricMode): ByteArray? {
        if (songId != this.songId) return null
        // 从其请求的歌词开始获取
        val lines = when (action) {
            // Keeps the lines at or before the position; reversing puts the nearest earlier line
            // first when lyricLines is in ascending timestamp order.
            LyricMode.Prev -> lyricLines.filter { it.timestamp <= theLyric }.asReversed()
            LyricMode.Next -> lyricLines.filter { it.timestamp >= theLyric }
        }

        return with(ByteArrayOutputStream()) {
            for (line in lines) {
                val text = line.lyric.toByteArray()
                // The header is tag 0x01, length 4, the int timestamp, tag 0x02 and a 2-byte text
                // length, which makes 9 bytes; a 6-byte lyric therefore makes a 15-byte record.
                val length = 9 + text.size.toShort()
                val data = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN).also {
                    it.put(0x01)
                    it.put(0x04)
                    it.putInt(line.timestamp)
                    it.put(0x02)
                    it.putShort(text.size.toShort())
                    it.put(text)
                }.array()
                // Stops at the first line that does not fit, so a shorter later line is never
                // packed into the leftover space. An empty array results when the first line is
                // too large or no line matched.
                if (size() + data.size <= maxSize) {
                    write(data, 0, data.size)
                } else {
                    break
                }
            }
            return@with toByteArray()
        }
    }
}
