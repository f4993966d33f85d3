/*
 * Builds two kinds of byte payload: a framed packet with a sub-command header, and a run of
 * tag-length-value records that encode ASR result items as UTF-16LE text.
 */
package com.calverex.smart.earphone.enhance.tlv

import com.calverex.smart.android.common.utils.L
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

private const val TAG = "AIBUDS_ASR_TlvUtils"

/**
 * The layout is big-endian: a 2-byte subCmd, the two fixed bytes 0x00 0x01, a 2-byte data length,
 * then the data, so the size is 6 + n. For example, subCmd 5 with 3 data bytes gives 00 05 00 01
 * 00 03 followed by the 3 bytes. Values wider than 16 bits are cut by toShort.
 */
fun concatenateData(subCmd: Int, data: ByteArray): ByteArray {
    val length = 2 + 4 + data.size
    val buffer = ByteBuffer.allocate(length)
    buffer.order(ByteOrder.BIG_ENDIAN)
    buffer.putShort(subCmd.toShort())
    buffer.put(0x00.toByte())
    buffer.put(0x01)
    buffer.putShort(data.size.toShort())
    buffer.put(data)
    return buffer.array()
}

/**
 * Returns null for a null result, for no items, or on any exception. Otherwise it returns the
 * records written, trimmed to their exact length.
 */
fun handleASRAudioResult(asrResult: ASRResult?): ByteArray? {
    if (asrResult == null) {
        L.e(TAG, "handleASRAudioResult error, asrResult is null.")
        return null
    }
    val list = asrResult.items
    if (list.isNullOrEmpty()) {
        L.e(TAG, "handleASRAudioResult error, items is empty.")
        return null
    }
    L.i(TAG, "handleASRAudioResult items count: ${list.size}")
    try {
        // The buffer is a fixed 2048 bytes, and input that needs more makes put throw, which the
        // catch turns into null. Example: type 1 with the text "hi" takes 1 + 2 + 4 = 7 bytes.
        val data = ByteBuffer.allocate(2 * 1024)
        L.i(TAG, "handleASRAudioResult buffer allocated, capacity: ${data.capacity()}")
        list.forEachIndexed { index, item ->
            if (item == null) {
                L.i(TAG, "handleASRAudioResult item[$index] is null, skip")
                return@forEachIndexed
            }

            val start = data.position()
            // A null text becomes an empty string, giving a record with length 0. The Length field
            // uses the buffer's default big-endian order, while the text itself is little-endian.
            val textData = (item.text ?: "").toByteArray(Charset.forName("UTF-16LE"))
            // Tag: 1 byte (uint8_t type)
            data.put(item.type.toByte())
            // Length: 2 bytes (uint16_t length，content length)
            data.putShort(textData.size.toShort())
            // Value: n bytes
            data.put(textData)
            val end = data.position()
            L.i(
                TAG,
                "handleASRAudioResult item[$index] written, bytes: ${end - start} (Tag:1 + Length:2 + Value:${textData.size}), buffer position: $end"
            )
        }
        // 获取实际写入的数据长度
        val actualLength = data.position()
        L.i(
            TAG,
            "handleASRAudioResult all items processed, final buffer position: $actualLength, buffer remaining: ${data.remaining()}"
        )
        // 转换为byte[]，ByteBuffer.array()会返回整个缓冲区内容，所以需要先limit()
        val result = ByteArray(actualLength)
        data.flip()  // 将position设为0，limit设为实际数据长度
        data.get(result)  // 从缓冲区读取数据到byte数组
        return result
    } catch (e: Exception) {
        L.e(TAG, "handleASRAudioResult exception: ${e.message}")
        e.printStackTrace()
        return null
    }
}
