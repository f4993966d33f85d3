/*
 * Downloads a URL into a file with OkHttp on the IO dispatcher, and can resume from the file's
 * current length by sending an HTTP Range header. Progress is reported after each buffer as bytes
 * written so far and the expected total. The result is true only when the whole body was copied; a
 * failure status, a missing body or any exception returns false.
 */
package com.calverex.smart.ai.audio.sync.download

import com.calverex.smart.android.common.utils.L
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object FileDownloader {
    val TAG = "AIBUDS_CLOUD_SYNC_FileDownloader"
    /**
     * One client is shared by every download and retries on connection failure.
     */
    private val client = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .build()

    suspend fun downloadFile(
        url: String,
        destFile: File,
        onProgress: (Long, Long) -> Unit = { _, _ -> },
        supportResume: Boolean = false,
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // Ensure parent directories exist
            destFile.parentFile?.mkdirs()

            // Resuming starts at the existing length, so a 4000-byte partial file requests
            // bytes=4000- .
            val startByte = if (supportResume && destFile.exists()) destFile.length() else 0L
            val request = Request.Builder()
                .url(url)
                .apply {
                    if (startByte > 0) addHeader("Range", "bytes=$startByte-")
                }
                .build()

            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                L.e(TAG, "❌ Download failed: ${response.code}")
                response.close()
                return@withContext false
            }
            val body = response.body ?: return@withContext false
            val inputStream = body.byteStream()
            val contentLength = body.contentLength()
            // Only a partial-content reply continues from the offset; any other success is the full body.
            val offset = if (response.code == 206) startByte else 0L
            // The total adds the offset to the remaining length: a 206 reply carrying 6000 bytes
            // after offset 4000 gives 10000. An unknown length (-1) stays -1.
            val totalLength = if (contentLength >= 0) contentLength + offset else -1L

            // Appends only when resuming from a nonzero offset; otherwise the file is truncated
            // and written from byte zero.
            inputStream.use { input ->
                FileOutputStream(destFile, supportResume && offset > 0).use { output ->
                    val buffer = ByteArray(8192)
                    var read: Int
                    var totalRead = offset

                    while (input.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                        totalRead += read
                        onProgress(totalRead, totalLength)
                    }
                    output.flush()
                }
            }
            response.close()

            L.i(TAG, "✅ Download complete: ${destFile.absolutePath}")
            return@withContext true

        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext false
        }
    }
}
