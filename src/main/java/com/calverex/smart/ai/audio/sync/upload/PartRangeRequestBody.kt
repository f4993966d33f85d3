/*
 * Streams one byte range of a file as an OkHttp request body, using 8 KiB reads from a
 * RandomAccessFile that is seeked to the start offset. Progress is measured against the whole file
 * by adding baseUploaded, the bytes that earlier parts sent, so consecutive parts can report one
 * continuous percentage.
 */
package com.calverex.smart.ai.audio.sync.upload

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

/** 只读取 [startOffset, startOffset+partLength) 的 [RequestBody]，并按分片回调进度 */
class PartRangeRequestBody(
    private val file: File,
    private val startOffset: Long,
    private val partLength: Long,
    private val progressListener: UploadProgressListener? = null,
    private val totalFileLen: Long = 0L,
    private val baseUploaded: Long = 0L,
    private val isLastPart: Boolean = false
) : RequestBody() {

    override fun contentType(): MediaType? = null

    override fun contentLength(): Long = partLength

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // An empty or negative part writes nothing and reports no progress.
        if (partLength <= 0L) return
        val buf = ByteArray(8 * 1024)
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(startOffset)
            var toRead = partLength
            var uploaded = 0L
            var lastPercent = -1
            while (toRead > 0L) {
                val n = minOf(toRead, buf.size.toLong()).toInt()
                val r = raf.read(buf, 0, n)
                if (r <= 0) break
                sink.write(buf, 0, r)
                toRead -= r
                uploaded += r
                progressListener?.let { listener ->
                    if (totalFileLen > 0L) {
                        val totalUploaded = baseUploaded + uploaded
                        // For example, baseUploaded of 4 MiB plus 1 MiB written here, out of a 10
                        // MiB file, gives 50.
                        val percent = (100L * totalUploaded / totalFileLen).toInt().coerceIn(0, 100)
                        val isLast = isLastPart && uploaded >= partLength
                        // Repeated percents are skipped, but the final chunk of the last part
                        // always reports done.
                        if (percent != lastPercent || isLast) {
                            lastPercent = percent
                            listener.onProgress(totalUploaded, totalFileLen, percent, isLast)
                        }
                    }
                }
            }
        }
    }
}
