package com.calverex.smart.earphone.enhance.common.mp3

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * MP3 合并工具。
 *
 * - **输入**：MP3 文件列表（可能带 ID3，详见 [copyMp3RawTo]）。
 * - **跳过元数据**：在写入输出前，对每个输入文件通过 [getMp3RawRange] 计算「纯 MP3 数据」
 *   起止（跳过文件头部的 ID3v2 与尾部的 ID3v1），再用 [copyMp3RawTo] 只拷贝该段，最后将各段
 *   按顺序写入输出。
 *
 * 当前实现为「逐文件流式读写 + 跳过 ID3」的简单字节拼接。可用
 * [Mp3FrameHeaderParser.isStandardFormat] 与首帧信息判断是否为标准格式。
 */
object Mp3MergeHelper {

    /** 拷贝缓冲区大小 */
    private const val COPY_BUF_SIZE = 8192
    /** ID3v2 头长度 */
    private const val ID3V2_HEADER_SIZE = 10
    /** ID3v1 固定长度 128 字节 */
    private const val ID3V1_TAG_SIZE = 128

    /**
     * 由四个字节解码 ID3v2 syncsafe 32 位整数（每字节高位为 0）。
     */
    private fun syncsafeDecode(b0: Byte, b1: Byte, b2: Byte, b3: Byte): Int =
        ((b0.toInt() and 0x7F) shl 21) or
        ((b1.toInt() and 0x7F) shl 14) or
        ((b2.toInt() and 0x7F) shl 7) or
        (b3.toInt() and 0x7F)

    /**
     * 将单个 MP3 文件写入 [out]，**仅写入**文件头部 ID3v2 与尾部 ID3v1 之间的「MP3 数据」部分。
     *
     * 不解析帧格式、不收集帧信息、不追加 ID3v1，等效于「剥离 ID3 后执行 cat」。
     * 若无法计算数据区间，则原样拷贝整个文件。
     */
    @JvmStatic
    fun copyMp3RawTo(mp3Path: String, out: OutputStream) {
        val file = File(mp3Path)
        // With no computable range (file under 10 bytes, ID3v2 size past the end, or no audio
        // left) the whole file is copied unchanged, tags included.
        val range = getMp3RawRange(file) ?: run {
            file.inputStream().use { it.copyTo(out) }
            return
        }
        val (offset, length) = range
        file.inputStream().use { ins ->
            ins.skip(offset)
            copyExactly(ins, out, length)
        }
    }

    /**
     * 计算单个 MP3 文件「纯音频数据」的起始偏移与长度（字节），跳过 ID3v2/ID3v1。
     *
     * @return Pair(startOffset, length)，length 大于 0；若文件过短、ID3v2 大小超出文件或无音频数据则返回 null
     */
    @JvmStatic
    fun getMp3RawRange(file: File): Pair<Long, Long>? {
        val fileLen = file.length()
        if (fileLen < ID3V2_HEADER_SIZE) return null
        var startOffset = 0L
        val header = ByteArray(ID3V2_HEADER_SIZE)
        file.inputStream().use { it.read(header) }
        // The bytes "ID3" mark an ID3v2 tag. Its encoded size does not include the 10-byte header.
        if (header[0] == 0x49.toByte() && header[1] == 0x44.toByte() && header[2] == 0x33.toByte()) {
            // Example: size bytes 00 00 02 01 decode to (2 shl 7) or 1 = 257, so audio starts at
            // 10 + 257 = 267.
            val size = syncsafeDecode(header[6], header[7], header[8], header[9])
            startOffset = (ID3V2_HEADER_SIZE + size).toLong()
            if (startOffset > fileLen) return null
        }
        var endOffset = fileLen
        // An ID3v1 tag fills exactly the last 128 bytes and begins with "TAG", so shorter files
        // cannot hold one.
        if (fileLen >= ID3V1_TAG_SIZE) {
            var tag = ByteArray(3)
            val tagStart = fileLen - ID3V1_TAG_SIZE
            var read = 0
            file.inputStream().use { ins ->
                ins.skip(tagStart)
                // One read may return fewer bytes than asked, so reading repeats until all 3
                // arrive or the stream ends.
                while (read < 3) {
                    val c = ins.read(tag, read, 3 - read)
                    if (c <= 0) break
                    read += c
                }
            }
            if (read == 3 && tag[0] == 0x54.toByte() && tag[1] == 0x41.toByte() && tag[2] == 0x47.toByte()) {
                endOffset = tagStart
            }
        }
        // When the two tags overlap, the length clamps to 0 and null is returned.
        val length = (endOffset - startOffset).coerceAtLeast(0L)
        if (length <= 0L) return null
        return Pair(startOffset, length)
    }

    /**
     * 将从 [ins] 中恰好 [length] 字节写入 [out]。
     * 使用固定大小缓冲区分块读取拷贝；
     * 若流提前结束，本方法提前返回，已写入的数据保留在输出中。
     */
    private fun copyExactly(ins: java.io.InputStream, out: OutputStream, length: Long) {
        val buf = ByteArray(COPY_BUF_SIZE)
        var left = length
        while (left > 0) {
            // Each chunk is capped at the bytes left, so nothing past the range, such as an ID3v1
            // tag, is written. The minimum is taken as Long before toInt, so the conversion stays
            // in range.
            val read = ins.read(buf, 0, minOf(left, COPY_BUF_SIZE.toLong()).toInt())
            if (read <= 0) break
            out.write(buf, 0, read)
            left -= read
        }
    }

    /**
     * 将多个 MP3 合并为一个文件并写入 [outputPath]。
     *
     * @param inputPaths 按顺序拼接的输入文件路径列表（完整 MP3，含 ID3 等）
     * @param outputPath 输出文件路径，父目录需已存在
     */
    @JvmStatic
    fun mergeToFile(inputPaths: List<String>, outputPath: String) {
        // Returning before the stream is opened leaves any existing output file untouched.
        if (inputPaths.isEmpty()) return
        FileOutputStream(outputPath).use { out ->
            mergeToStream(inputPaths, out)
        }
    }

    /**
     * 将多个 MP3 合并后写入 [outputStream]。
     * 内部仅跳过 ID3 后按顺序拼接数据段，与 [mergeToFile] 行为一致；写入结束后调用 [OutputStream.flush]。
     *
     * @param inputPaths 按顺序拼接的输入文件路径列表
     * @param outputStream 输出流，调用方负责关闭
     */
    @JvmStatic
    fun mergeToStream(inputPaths: List<String>, outputStream: OutputStream) {
        for (path in inputPaths) {
            copyMp3RawTo(path, outputStream)
        }
        // The stream is flushed but not closed. The caller owns it.
        outputStream.flush()
    }
}
