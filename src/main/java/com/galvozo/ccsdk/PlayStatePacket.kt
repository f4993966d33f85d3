/*
 * Encodes a play or download state update as tagged records. Record 0 always carries the 8-byte
 * little-endian timestamp. Records 1, 2 and 3 follow only for a non-null play state, flag and
 * download state, each as tag, length 1 and one value byte.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.DownloadState
import com.galvozo.cccomm.data.api.PlayState
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 同步播放状态或下载状态
 */
internal class PlayStatePacket(
    val timestamp: Long,
    val playState: PlayState?,
    val flag: Boolean?,
    val downloadState: DownloadState?
) : ParamCommand(0x62) {
    override fun encode(): ByteArray {
        return ByteArrayOutputStream().apply {
            write(byteArrayOf(0x00))

            ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).let { buffer ->
                buffer.putLong(timestamp)
                val data = buffer.array()
                // write(Int) emits a single byte, so the length 8 goes out as one byte after tag
                // 0x00. With only playState set, the body is 0x00, 8, eight timestamp bytes, then
                // 0x01, 0x01 and the state: 13 bytes in all.
                write(data.size)
                write(data)
            }
            playState?.let { state ->
                val data = byteArrayOf(0x01, 0x01, state.rawValue)
                write(data)
            }
            flag?.let { value ->
                val data = byteArrayOf(0x02, 0x01, if (value) 0x01 else 0x00)
                write(data)
            }
            downloadState?.let { state ->
                val data = byteArrayOf(0x03, 0x01, state.rawValue)
                write(data)
            }
        }.toByteArray()
    }
}
