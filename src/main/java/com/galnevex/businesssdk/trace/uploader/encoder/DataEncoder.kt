/*
 * Turns FormattedData into upload bytes: encode takes the UTF-8 byte length of globalJson, and
 * compress writes that length as two little-endian bytes, then the JSON bytes, then the event
 * bytes, into one GZIP stream. xorEncrypt then masks the compressed bytes with a repeating key, so
 * compression always runs before masking.
 */
package com.galnevex.businesssdk.trace.uploader.encoder

import com.galnevex.businesssdk.trace.uploader.formatter.FormattedData

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import kotlin.experimental.xor

/**
 * 日志数据编码器
 * 负责GZIP压缩和XOR加密
 */
class DataEncoder {

    /**
     * The key repeats over the data by index; an empty key would make the modulo step divide by
     * zero.
     */
    private companion object {
        // XOR加密密钥
        private val ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY".toByteArray(Charsets.UTF_8)
    }

    /**
     * 将数据写入GZIP压缩流
     * 结构：2字节长度 + globalJson + eventData
     */
    private fun compress(
        globalJson: String,
        globalJsonLength: Short,
        eventData: ByteArray
    ): ByteArray {
        val baos = ByteArrayOutputStream()

        return try {
            // 创建GZIP输出流（使用默认压缩级别）
            GZIPOutputStream(baos).use { gzipStream ->
                // 1. 写入globalJson长度（2字节）
                gzipStream.write(getLengthAsLittleEndian(globalJsonLength))
                gzipStream.flush()

                // 2. 写入globalJson内容
                gzipStream.write(globalJson.toByteArray(Charsets.UTF_8))
                gzipStream.flush()

                // 3. 写入eventData内容
                gzipStream.write(eventData)
                gzipStream.flush()
            }

            // Read only after use has closed the GZIP stream, because closing writes the GZIP
            // trailer the output needs.
            baos.toByteArray()

        } catch (e: Exception) {
            // Any stream failure reaches callers as an unchecked exception with the original as
            // cause.
            throw RuntimeException("数据压缩失败", e)
        }
    }

    /**
     * 将长度转为小端序字节数组
     */
    private fun getLengthAsLittleEndian(length: Short): ByteArray {
        // For example, length 300 (0x012C) gives the bytes 0x2C, 0x01.
        val bytes = byteArrayOf(
            (length.toInt() and 0xFF).toByte(),        // 低字节
            ((length.toInt() shr 8) and 0xFF).toByte()  // 高字节
        )

        // 移位结果已为小端序，与本机字节序无关
        return bytes
    }

    /**
     * XOR加密
     */
    private fun xorEncrypt(data: ByteArray): ByteArray {
        val result = ByteArray(data.size)
        for (i in data.indices) {
            // With a 4-byte key, index 5 uses key byte 1; XORing the output with the same key
            // restores the input.
            result[i] = data[i].xor(ENCRYPTION_KEY[i % ENCRYPTION_KEY.size])
        }
        return result
    }

    /**
     * 编码主入口（压缩 + 加密）
     */
    fun encode(data: FormattedData): ByteArray {
        // 1. 获取globalJson的字节长度（写入长度头）
        val globalJsonLength = data.globalJson.toByteArray(Charsets.UTF_8).size.toShort()

        // 2. 获取eventData的字节数组
        val eventDataBytes = data.eventData.toByteArray(Charsets.UTF_8)

        // 3. 执行压缩
        val compressed = compress(data.globalJson, globalJsonLength, eventDataBytes)

        // 4. 执行XOR加密
        return xorEncrypt(compressed)
    }
}
