/*
 * Streams one byte range of a file as an OkHttp request body, reading from startOffset in 8 KB
 * chunks with RandomAccessFile. Progress is measured against the whole file. baseUploaded counts
 * the bytes sent before this part, so the percent covers all parts together.
 */
package com.calverex.smart.earphone.enhance.manager.task.upload

import java.io.File
import java.io.RandomAccessFile

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

/** 分块请求体：RandomAccessFile 按 range 读，不 skip，可带进度通知 */
internal class PartRangeRequestBody(
    private val file: File,
    private val startOffset: Long,
    private val partLength: Long,
    private val contentType: String = "audio/ogg",
    private val progressListener: UploadProgressListener? = null,
    private val totalFileLen: Long = 0L,
    private val baseUploaded: Long = 0L
) : RequestBody() {

    override fun contentLength(): Long = partLength

    override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

    override fun writeTo(sink: BufferedSink) {
        // An empty part writes nothing.
        if (partLength <= 0) return
        val buf = ByteArray(8192)
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(startOffset)
            var remaining = partLength
            var written = 0L
            var lastPercent = -1
            while (remaining > 0) {
                val toRead = minOf(remaining, buf.size.toLong()).toInt()
                val n = raf.read(buf, 0, toRead)
                // Stops early at end of file, so fewer bytes than partLength may be written.
                if (n <= 0) break
                sink.write(buf, 0, n)
                remaining -= n
                written += n
                // 按总文件回调进度
                val pl = progressListener
                if (pl != null && totalFileLen > 0) {
                    val uploadedSoFar = baseUploaded + written
                    // For example, baseUploaded 5,000, written 2,000 and totalFileLen 10,000 give
                    // 70. The callback fires only when that whole percent changes.
                    val finalPercent = ((uploadedSoFar * 100L) / totalFileLen).toInt().coerceIn(0, 100)
                    if (finalPercent != lastPercent) {
                        pl.onProgress(uploadedSoFar, totalFileLen, finalPercent, false)
                        lastPercent = finalPercent
                    }
                }
            }
        }
    }
}
