/*
 * Streams a whole file as an OkHttp request body, copying it through an 8 KiB buffer borrowed from
 * ByteArrayPool and calling the listener after every chunk written.
 */
package com.calverex.smart.ai.audio.sync.upload

import com.calverex.smart.ai.audio.utils.ByteArrayPool

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class ProgressRequestBody(
    private val file: File,
    private val mediaType: MediaType?,
    private val listener: UploadProgressListener
) : RequestBody() {

    override fun contentType(): MediaType? = mediaType

    override fun contentLength(): Long = file.length()

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val buf = ByteArrayPool.getInstance().obtainBuffer(8 * 1024)
        try {
            val input = FileInputStream(file)
            input.use { fis ->
                val total = contentLength()
                var uploaded = 0L

                var read: Int
                while (fis.read(buf).also { read = it } != -1) {
                    sink.write(buf!!, 0, read)
                    uploaded += read.toLong()

                    // Percent is taken against the file length read at write time; for example,
                    // 4096 of 8192 bytes gives 50.
                    val progress = (100 * uploaded / total).toInt()
                    val done = (uploaded == total)
                    listener.onProgress(uploaded, total, progress, done)
                }
            }
        } finally {
            // The buffer goes back to the pool here even if opening or reading the file throws.
            ByteArrayPool.getInstance().returnBuf(buf)
        }
    }
}
