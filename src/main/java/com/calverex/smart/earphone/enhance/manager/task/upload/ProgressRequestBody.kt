/*
 * Streams a file into an OkHttp upload and reports its progress. The file, listener and media type
 * are lateinit, so they must be set before OkHttp asks for the length, type or body, or the access
 * throws. writeTo copies the file through a pooled 8 KB buffer and gives the listener the bytes
 * sent, the total, the percentage and whether every byte has been sent.
 */
package com.calverex.smart.earphone.enhance.manager.task.upload

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import java.io.File
import java.io.FileInputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

internal class ProgressRequestBody : RequestBody() {
    lateinit var file: File
    lateinit var listener: UploadProgressListener
    lateinit var mediaType: String
    /**
     * The last percentage reported. It starts at 0, so 0% is never reported, and writeTo does not
     * reset it between calls.
     */
    var lastPercent = 0

    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        return mediaType.toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        // The buffer comes from a shared pool and is handed back after the file is read.
        val buffer = ByteArrayPool.getInstance().obtainBuffer(0x2000)
        try {
            FileInputStream(file).use { fis ->
                val total = contentLength()
                var uploaded = 0L
                var len: Int
                while (fis.read(buffer).also { len = it } != -1) {
                    sink.write(buffer, 0, len)
                    uploaded += len
                    // Integer percentage. For example, 3 of 8 bytes gives 37.
                    val percent = (uploaded * 100 / total).toInt()
                    // Report only when the percentage changes to an even value
                    if (lastPercent != percent) {
                        if (percent % 2 == 0) {
                            lastPercent = percent
                            listener.onProgress(uploaded, total, percent, uploaded == total)
                        }
                    }
                }
            }
        } finally {
            // Runs even when a read or write throws, so the buffer always goes back to the pool.
            ByteArrayPool.getInstance().returnBuf(buffer)
        }
    }
}
