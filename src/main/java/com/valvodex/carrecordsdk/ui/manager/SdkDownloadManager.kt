/*
 * Downloads a media file over HTTP with OkHttp and writes it into the shared media store,
 * reporting progress and the result to a VideoDownloadListener. downloadVideo creates the client
 * on first use, enqueues the request and, on a successful response, streams the body into
 * saveVideoToAlbum. saveVideoToAlbum chooses video or image storage from the file name and copies
 * in 1 MB chunks. It removes the new entry again if writing fails. cancelDownload cancels every
 * call on the shared client's dispatcher.
 */
package com.valvodex.carrecordsdk.ui.manager

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.valvodex.carrecordsdk.utils.SdkContextUtil
import com.valvodex.carrecordsdk.utils.SdkEventAnalyzer
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SdkDownloadManager {
    /**
     * Created by the first downloadVideo call and reused, so cancelDownload does nothing before
     * that.
     */
    private var client: OkHttpClient? = null

    /**
     * Returns true once the whole stream is copied. It returns false when the insert yields no URI
     * (including when no context is available) or when an IOException hits during the copy.
     */
    internal fun saveVideoToAlbum(inputStream: InputStream,customName: String,listener: VideoDownloadListener?): Boolean {
        // Only .mp4 names (case ignored) count as video; every other name is saved as a JPEG image
        // under Pictures/CarRecord.
        val isVideo = customName.endsWith(".mp4", ignoreCase = true)
        val mimeType = if (isVideo) "video/mp4" else "image/jpeg"
        val relativePath = if (isVideo) Environment.DIRECTORY_MOVIES + "/CarRecord" else Environment.DIRECTORY_PICTURES + "/CarRecord"

        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, customName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // From Android 10, the entry is placed by relative path and marked pending, which
            // keeps it hidden from other apps until the flag is cleared below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }

        val contentResolver = SdkContextUtil.getContext()?.contentResolver
        val uri = if (isVideo)
            contentResolver?.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        else
            contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        uri?.let { outputUri ->
            val blockSize = 1024 * 1024 // 1mb
            // One buffer is reused for every read; each chunk's byte count goes to
            // onPerPackageDownloadSize, so a listener can total them for progress.
            val data = ByteArray(blockSize)
            try {
            // use closes the input stream even when the copy throws; the output stream is closed
            // by its own use block.
            inputStream.use { inputStream ->
                val outputStream = SdkContextUtil.getContext()?.contentResolver?.openOutputStream(outputUri)
                outputStream?.use { os ->
                    var count = inputStream.read(data)
                    while (count != -1) {
                        os.write(data, 0, count)
                        listener?.onPerPackageDownloadSize(count)
                        count = inputStream.read(data)
                    }
                    os.flush()
                }
            }
            } catch (e: IOException) {
                // Removes the half-written entry so no broken file stays in the media store.
                contentResolver?.delete(outputUri, null, null)
                return false
            }

            // 更新IS_PENDING标志为0，表示文件已完成写入
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Clears the pending flag so the finished file becomes visible.
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                SdkContextUtil.getContext()?.contentResolver?.update(outputUri, values, null, null)
            }

            return true
        }
        // Reached when the insert gave no URI.
        return false
    }

    fun cancelDownload() {
        client?.dispatcher?.cancelAll()
    }

    fun downloadVideo(videoUrl: String?, dirName: String?, fileName: String?, listener: VideoDownloadListener?) {
        if (client == null)
            client = OkHttpClient()

        // A null URL builds no request, so nothing is enqueued and the listener is never called.
        val request = videoUrl?.let {
            Request.Builder()
                .url(it)
                .build()
        }

        request?.let {
            // enqueue is asynchronous; OkHttp runs these callbacks on its own worker threads, so
            // the listener is called off the main thread.
            client?.newCall(it)?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    SdkEventAnalyzer.logEvent("18", "l:$videoUrl", e)
                    listener?.onDownloadFailed(e.message)
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response, and with it the body stream, once saving ends.
                    response.use {
                    if (!response.isSuccessful) {
                        SdkEventAnalyzer.logEvent("18","l:$videoUrl,c:${response.code}")
                        listener?.onDownloadFailed("Unexpected code")
                    } else {
                        val responseBody = response.body
                        if (responseBody != null) {
                            // A null file name counts as a failed save.
                            val saved = fileName?.let {
                                saveVideoToAlbum(responseBody.byteStream(), fileName, listener)
                            } ?: false
                            // Completion is reported with an empty path.
                            if (saved) listener?.onDownloadCompleted("") else listener?.onDownloadFailed("Save failed")
                        } else {
                            SdkEventAnalyzer.logEvent("18","l:$videoUrl,response body is null")
                            listener?.onDownloadFailed("Response body is null")
                        }
                    }
                    }
                }
            })
        }
    }

    interface VideoDownloadListener {
        fun onDownloadCompleted(videoFilePath: String?)
        fun onDownloadFailed(errorMessage: String?)
        fun onPerPackageDownloadSize(size : Int)
    }
}
