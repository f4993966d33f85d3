package com.calverex.smart.ai.audio.utils

/**
 * Opus TTS TLV 帧组帧器
 *
 * 负责把左右声道 opus 数据组成 TLV 帧结构，并按 MTU 切割分包。
 * 返回列表里每个元素都是一个完整的帧。
 *
 * ## TLV 帧格式
 *
 * 每个 TLV 帧 (frame) 的字节结构：
 * ```
 * Offset | 字段         | 大小    | 说明
 * -------|-------------|---------|----------
 * 0      | syncWord     | 2 B     | 固定 0xA5 0x5A
 * 2      | frameVersion | 1 B     | 固定 0x01 (帧结构版本号)
 * 3      | trackCount   | 1 B     | 音轨数量 N (帧内打包的 track 个数)
 * 4      | track[?]     | N × T   | 每个 track = tag(1B) + lenH(1B) + lenL(1B) + payload
 * ```
 *
 * ### Track（单条音轨）格式
 * ```
 *   偏移 0  : tag(1B)       声道掩码，1=左声道(TAG_LEFT)，2=右声道(TAG_RIGHT)
 *   偏移 1  : lenH(1B)      Payload 长度高字节 (payloadLen >> 8)
 *   偏移 2  : lenL(1B)      Payload 长度低字节 (payloadLen & 0xFF)
 *   偏移 3..: payload       OPUS 编码音频数据
 * ```
 *
 * ### 同一帧内左声道 + 右声道混打
 * 帧内按左、右交替追加 track，也可以只含一侧声道。
 *
 * ### 注意
 * - trackCount 字段 1 字节
 * - Payload 长度用 2 字节 (lenH, lenL)
 * - 单个 opus 包放不进 mtu 时仍会单独成帧，此时帧大小会超过 mtu
 */
object OpusTtsTlvFrameEncoder {

    // ---- 声道 tag ----
    const val TAG_LEFT = 1
    const val TAG_RIGHT = 2

    // ---- 帧头布局 ----
    private const val SYNC_HIGH = 0xA5
    private const val SYNC_LOW = 0x5A
    private const val VERSION = 0x01
    const val TLV_HEADER_SIZE = 3
    const val FRAME_HEADER_SIZE = 4

    /**
     * 遍历原始列表，按 MTU 限制把左右声道 opus 帧混打成尽量满载的 TLV 帧。
     */
    fun packFrames(
        leftOpusList: List<ByteArray>,
        rightOpusList: List<ByteArray>,
        mtu: Int = 400
    ): List<ByteArray> {
        if (leftOpusList.isEmpty() && rightOpusList.isEmpty()) return emptyList()

        val result = mutableListOf<ByteArray>()

        // Sized for every packet from both lists, so even a single frame holding all tracks cannot
        // index past the end.
        val tempTags = IntArray(leftOpusList.size + rightOpusList.size)
        val tempTracks = arrayOfNulls<ByteArray>(leftOpusList.size + rightOpusList.size)

        var li = 0; var ri = 0
        while (li < leftOpusList.size || ri < rightOpusList.size) {
            var trackCount = 0
            // Starts at the 4-byte frame header, so this is always the full frame length and is
            // used directly as the buffer size.
            var currentPayloadLen = FRAME_HEADER_SIZE
            // Starts true only to enter the inner loop. A pass that adds nothing on either side
            // ends the frame.
            var addedInPass = true

            while ((li < leftOpusList.size || ri < rightOpusList.size) && addedInPass) {
                addedInPass = false

                if (li < leftOpusList.size) {
                    val leftFrame = leftOpusList[li]
                    // The trackCount == 0 escape lets an oversized packet form its own frame.
                    // Without it nothing would be added, and the break below would drop every
                    // remaining packet. Example with mtu 400: 4 + (200 + 3) = 207, so a 200-byte
                    // left packet fits. A following 200-byte right packet would make 410, so it
                    // waits for the next frame.
                    if (currentPayloadLen + leftFrame.size + TLV_HEADER_SIZE <= mtu || trackCount == 0) {
                        tempTags[trackCount] = TAG_LEFT
                        tempTracks[trackCount] = leftFrame
                        trackCount++
                        currentPayloadLen += leftFrame.size + TLV_HEADER_SIZE
                        li++
                        addedInPass = true
                    }
                }

                if (ri < rightOpusList.size) {
                    val rightFrame = rightOpusList[ri]
                    // If the left track was just added, trackCount is no longer 0, so the right
                    // packet must fit within mtu.
                    if (currentPayloadLen + rightFrame.size + TLV_HEADER_SIZE <= mtu || trackCount == 0) {
                        tempTags[trackCount] = TAG_RIGHT
                        tempTracks[trackCount] = rightFrame
                        trackCount++
                        currentPayloadLen += rightFrame.size + TLV_HEADER_SIZE
                        ri++
                        addedInPass = true
                    }
                }
            }

            if (trackCount == 0) break

            val tlv = ByteArrayPool.getInstance().obtainBuffer(currentPayloadLen)
            tlv[0] = SYNC_HIGH.toByte()
            tlv[1] = SYNC_LOW.toByte()
            tlv[2] = VERSION.toByte()
            tlv[3] = trackCount.toByte()

            var offset = FRAME_HEADER_SIZE
            for (i in 0 until trackCount) {
                val track = tempTracks[i]!!
                tlv[offset] = tempTags[i].toByte()
                // The length is written big-endian. Example: 300 is written as 0x01, 0x2C.
                tlv[offset + 1] = (track.size shr 8).toByte()
                tlv[offset + 2] = (track.size and 0xFF).toByte()
                System.arraycopy(track, 0, tlv, offset + TLV_HEADER_SIZE, track.size)
                offset += TLV_HEADER_SIZE + track.size
                // Clears the slot so the packet is not kept alive until a later frame overwrites
                // it.
                tempTracks[i] = null
            }
            result.add(tlv)
        }

        return result
    }

    /**
     * Null or empty inputs are skipped, and the result is null when both are skipped. Only the
     * first frame is returned with the default mtu of 400. If the two tracks together exceed it,
     * the right track goes to a second frame that is not returned.
     */
    fun packSinglePair(leftOpus: ByteArray?, rightOpus: ByteArray?): ByteArray? {
        val left = if (leftOpus != null && leftOpus.isNotEmpty()) listOf(leftOpus) else emptyList()
        val right = if (rightOpus != null && rightOpus.isNotEmpty()) listOf(rightOpus) else emptyList()
        return packFrames(left, right).firstOrNull()
    }
}
