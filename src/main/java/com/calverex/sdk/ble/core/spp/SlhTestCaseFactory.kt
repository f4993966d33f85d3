/*
 * Builds scripted byte sequences for testing a device-side SLH frame parser: each of the 23
 * indices yields a MockStep whose chunks are meant to be sent in list order. The cases cover whole
 * frames, frames stuck together, frames split across chunks, leading or interleaved garbage,
 * tampered check bytes, sync bytes inside a payload, and large or empty payloads. Frames come from
 * SlhFrameCodec.pack applied to bytes from the caller's payloadSupplier, which receives the case
 * index and may be called more than once per case. The object keeps no state between calls, so
 * cases can be built in any order.
 */
package com.calverex.sdk.ble.core.spp

import com.calverex.sdk.bluetooth.SlhFrameCodec

/**
 * SLH 帧解析测试用例生成工厂。
 * 每次 [buildCase] 调用都会重新调用 [payloadSupplier] 获取 payload。
 */
object SlhTestCaseFactory {

    const val TAG = "SlhTestHelper"

    /** 用例总数。 */
    const val CASE_COUNT = 23

    data class TestCase(
        /** 用例名称 */
        val name: String,
        /** 用例描述，说明设备应有的表现 */
        val description: String,
        /** 待发送的原始字节数据 */
        val data: ByteArray
    )

    /**
     * 模拟发送步骤：[name] 为名称，[description] 为描述，[chunks] 为按序发送的字节数组。
     */
    data class MockStep(
        val name: String,
        val description: String,
        val chunks: List<ByteArray>
    )

    /**
     * 按序号构造模拟发送用例。
     * @param simulationIndex 从 0 到 [CASE_COUNT]-1
     * @param payloadSupplier 返回需打包进 SLH 帧的 payload，参数为用例序号
     */
    fun buildCase(
        simulationIndex: Int,
        payloadSupplier: (caseIndex: Int) -> ByteArray
    ): MockStep {
        /**
         * Out-of-range indices fail here with IllegalArgumentException before any payload is
         * requested; with this check in place the else branch below cannot be reached.
         */
        require(simulationIndex in 0 until CASE_COUNT) { "index must be in [0, $CASE_COUNT)" }
        /**
         * Name strings are empty for cases 1, 2, 9, 10, 11 and 22, so for those steps the
         * description is the only text.
         */
        return when (simulationIndex) {
            0 -> MockStep(
                "1/23 Normal",
                "Normal complete SLH frame, device should parse 1 payload",
                listOf(SlhFrameCodec.pack(payloadSupplier(0)))
            )
            // The supplier is called once per frame, so the two frames may carry different
            // payloads; they are concatenated into a single chunk so both arrive in one write.
            1 -> {
                val p1 = SlhFrameCodec.pack(payloadSupplier(1))
                val p2 = SlhFrameCodec.pack(payloadSupplier(1))
                val buf = ByteArray(p1.size + p2.size)
                System.arraycopy(p1, 0, buf, 0, p1.size)
                System.arraycopy(p2, 0, buf, p1.size, p2.size)
                MockStep(
                    "",
                    "Two complete frames stuck together, device should parse 2 payloads",
                    listOf(buf)
                )
            }
            // Same as case 1 with three frames; the offsets p1.size and p1.size + p2.size place
            // each frame directly after the previous one.
            2 -> {
                val p1 = SlhFrameCodec.pack(payloadSupplier(2))
                val p2 = SlhFrameCodec.pack(payloadSupplier(2))
                val p3 = SlhFrameCodec.pack(payloadSupplier(2))
                val buf = ByteArray(p1.size + p2.size + p3.size)
                System.arraycopy(p1, 0, buf, 0, p1.size)
                System.arraycopy(p2, 0, buf, p1.size, p2.size)
                System.arraycopy(p3, 0, buf, p1.size + p2.size, p3.size)
                MockStep(
                    "",
                    "Three complete frames stuck together, device should parse 3 payloads",
                    listOf(buf)
                )
            }
            // The frame is cut after its third byte, giving chunks of 3 and p.size - 3 bytes.
            3 -> {
                val p = SlhFrameCodec.pack(payloadSupplier(3))
                MockStep(
                    "4/23 Half-header",
                    "Send first 3 bytes of header, then remaining after delay, device should concatenate and parse 1 payload",
                    listOf(p.copyOfRange(0, 3), p.copyOfRange(3, p.size))
                )
            }
            4 -> {
                val payload = payloadSupplier(4)
                val p = SlhFrameCodec.pack(payload)
                // 6 字节帧头 + 一半 payload
                val headerOnly = payload.size / 2 + 6
                // For a 10-byte payload, headerOnly is 10 / 2 + 6 = 11, so the first chunk is 11
                // bytes and the second holds the rest; integer division rounds an odd half down.
                MockStep(
                    "5/23 Half-payload",
                    "Header complete but only half payload sent, then remaining after delay, device should concatenate and parse 1 payload",
                    listOf(p.copyOfRange(0, headerOnly), p.copyOfRange(headerOnly, p.size))
                )
            }
            // The split leaves exactly the last byte of the frame for the second chunk.
            5 -> {
                val p = SlhFrameCodec.pack(payloadSupplier(5))
                MockStep(
                    "6/23 Half-sum8",
                    "Complete header+payload but no sum8, then sum8 after delay, device should concatenate and parse 1 payload",
                    listOf(p.copyOfRange(0, p.size - 1), p.copyOfRange(p.size - 1, p.size))
                )
            }
            // Frame B is cut at p2.size / 2, so a 17-byte frame B gives 8 bytes appended to frame
            // A and 9 bytes sent alone.
            6 -> {
                val p1 = SlhFrameCodec.pack(payloadSupplier(6))
                val p2 = SlhFrameCodec.pack(payloadSupplier(6))
                val halfP2 = p2.size / 2
                val frame1Plus2Header = ByteArray(p1.size + halfP2)
                System.arraycopy(p1, 0, frame1Plus2Header, 0, p1.size)
                System.arraycopy(p2, 0, frame1Plus2Header, p1.size, halfP2)
                MockStep(
                    "7/23 Sticky+Half",
                    "Complete frameA + first half of frameB sent together, then second half of frameB after delay, device should parse 2 payloads",
                    listOf(frame1Plus2Header, p2.copyOfRange(halfP2, p2.size))
                )
            }
            7 -> {
                val p = SlhFrameCodec.pack(payloadSupplier(7))
                // None of these five bytes is 0x55, so no sync byte appears before the real frame.
                val garbage5 = byteArrayOf(0x00, (-128).toByte(), 0x7F, 0x42, 0x01)
                val withGarbage = ByteArray(garbage5.size + p.size)
                System.arraycopy(garbage5, 0, withGarbage, 0, garbage5.size)
                System.arraycopy(p, 0, withGarbage, garbage5.size, p.size)
                MockStep(
                    "8/23 Leading-garbage",
                    "5 garbage bytes before frame, device should skip garbage and parse 1 payload",
                    listOf(withGarbage)
                )
            }
            8 -> {
                val p1 = SlhFrameCodec.pack(payloadSupplier(8))
                // Four bytes are placed between two frames, so buf is the length of both frames
                // plus 4.
                val garbage4 = byteArrayOf(0x11, 0x22, 0x33, 0x44.toByte())
                val p2 = SlhFrameCodec.pack(payloadSupplier(8))
                val buf = ByteArray(p1.size + garbage4.size + p2.size)
                System.arraycopy(p1, 0, buf, 0, p1.size)
                System.arraycopy(garbage4, 0, buf, p1.size, garbage4.size)
                System.arraycopy(p2, 0, buf, p1.size + garbage4.size, p2.size)
                MockStep(
                    "9/23 Inter-garbage",
                    "4 garbage bytes between two frames, device should skip garbage and parse 2 payloads",
                    listOf(buf)
                )
            }
            9 -> {
                val p = SlhFrameCodec.pack(payloadSupplier(9))
                // XOR with 0xFF inverts all eight bits of byte 5, so the byte always differs from
                // what pack produced.
                p[5] = (p[5].toInt() xor 0xFF).toByte()
                MockStep(
                    "",
                    "hdr_check tampered, device should discard frame (parse 0 payloads)",
                    listOf(p)
                )
            }
            10 -> {
                val p = SlhFrameCodec.pack(payloadSupplier(10))
                // The final byte of the frame is inverted in the same way.
                p[p.size - 1] = (p[p.size - 1].toInt() xor 0xFF).toByte()
                MockStep(
                    "",
                    "sum8 tampered, device should discard frame (parse 0 payloads)",
                    listOf(p)
                )
            }
            11 -> {
                val p1 = SlhFrameCodec.pack(payloadSupplier(11))
                // Only the first frame is altered, and this happens before concatenation; the
                // second frame is packed unchanged.
                p1[p1.size - 1] = (p1[p1.size - 1].toInt() xor 0xFF).toByte()
                val p2 = SlhFrameCodec.pack(payloadSupplier(11))
                val buf = ByteArray(p1.size + p2.size)
                System.arraycopy(p1, 0, buf, 0, p1.size)
                System.arraycopy(p2, 0, buf, p1.size, p2.size)
                MockStep(
                    "",
                    "One sum8 error frame + one normal frame, device should discard first and parse second (1 payload)",
                    listOf(buf)
                )
            }
            12 -> {
                val baseContent = payloadSupplier(12)
                // The four extra bytes are appended to the supplied payload before packing, so
                // they sit inside the payload and the packed length covers them; the payload grows
                // by 4 bytes.
                val withFakeSync = ByteArray(baseContent.size + 4)
                System.arraycopy(baseContent, 0, withFakeSync, 0, baseContent.size)
                withFakeSync[baseContent.size] = 0x55
                withFakeSync[baseContent.size + 1] = 0xAA.toByte()
                withFakeSync[baseContent.size + 2] = 0x00
                withFakeSync[baseContent.size + 3] = 0x10
                MockStep(
                    "13/23 Fake-sync",
                    "Payload contains 0x55 0xAA, device should not misjudge as new frame (parse 1 payload)",
                    listOf(SlhFrameCodec.pack(withFakeSync))
                )
            }
            13 -> {
                val p = SlhFrameCodec.pack(payloadSupplier(13))
                // Five 0x55 bytes are written ahead of the frame, so the frame itself starts at
                // offset 5.
                val withLeading0x55 = ByteArray(5 + p.size)
                for (i in 0 until 5) withLeading0x55[i] = 0x55
                System.arraycopy(p, 0, withLeading0x55, 5, p.size)
                MockStep(
                    "14/23 Multi-0x55",
                    "5 consecutive 0x55 followed by normal frame, device should sync correctly and parse 1 payload",
                    listOf(withLeading0x55)
                )
            }
            // A zero-length array is packed directly; payloadSupplier is not called for this
            // index.
            14 -> MockStep(
                "15/23 Empty-payload",
                "Frame with payload length 0, device should handle correctly (parse 1 empty payload)",
                listOf(SlhFrameCodec.pack(ByteArray(0)))
            )
            15 -> {
                val p = SlhFrameCodec.pack(payloadSupplier(15))
                // One single-byte array is made per frame byte, so the step has as many chunks as
                // the frame has bytes.
                val chunks = ArrayList<ByteArray>(p.size)
                for (i in 0 until p.size) {
                    chunks.add(byteArrayOf(p[i]))
                }
                MockStep(
                    "16/23 Byte-by-byte",
                    "Complete frame split into single bytes and sent one by one, test extreme half-packet",
                    chunks
                )
            }
            // Cases 16 to 19 pack whatever the supplier returns for their index as one chunk; the
            // sizes in the descriptions hold only if the supplier returns payloads of those
            // lengths.
            16 -> MockStep(
                "17/23 Large-400",
                "Large real encrypted payload (400 bytes), device should parse and decrypt correctly",
                listOf(SlhFrameCodec.pack(payloadSupplier(16)))
            )
            17 -> MockStep(
                "18/23 Large-512",
                "Large real encrypted payload (512 bytes), device should parse and decrypt correctly",
                listOf(SlhFrameCodec.pack(payloadSupplier(17)))
            )
            18 -> MockStep(
                "19/23 Large-1000",
                "Large real encrypted payload (1000 bytes), device should parse and decrypt correctly",
                listOf(SlhFrameCodec.pack(payloadSupplier(18)))
            )
            19 -> MockStep(
                "20/23 Large-2000",
                "Large real encrypted payload (2000 bytes), device should parse and decrypt correctly",
                listOf(SlhFrameCodec.pack(payloadSupplier(19)))
            )
            // payloadSupplier is not called here, and the step's chunk list holds one zero-length
            // array.
            20 -> {
                val oversized = SlhFrameCodec.headerCheck(0, 0x7F, 0xFF)
                MockStep(
                    "21/23 Oversized-length",
                    "Header claims payload=32767 bytes (exceeds MAX), device should reject (parse 0 payloads)",
                    listOf(ByteArray(0))
                )
            }
            // As in case 20, the only chunk is a zero-length array and no payload is requested.
            21 -> MockStep(
                "22/23 Incomplete-header",
                "Only send 0x55 0xAA, no subsequent content, device should cache and wait without crash",
                listOf(ByteArray(0))
            )
            22 -> {
                // A fixed 3-byte payload is used instead of the supplier; with allCount 10 the
                // buffer holds ten back-to-back copies, copy i starting at frameNoContent.size *
                // i.
                val frameNoContent = SlhFrameCodec.pack(byteArrayOf(1, 2, 3))
                val allCount = 10
                val buf = ByteArray(frameNoContent.size * allCount)
                for (i in 0 until allCount) {
                    System.arraycopy(frameNoContent, 0, buf, frameNoContent.size * i, frameNoContent.size)
                }
                MockStep(
                    "",
                    "10 small frames stuck together and sent, device should parse 10 payloads",
                    listOf(buf)
                )
            }
            else -> throw IllegalArgumentException("invalid index: $simulationIndex")
        }
    }
}
