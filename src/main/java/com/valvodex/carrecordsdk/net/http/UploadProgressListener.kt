package com.valvodex.carrecordsdk.net.http

import com.valvodex.carrecordsdk.utils.postOnMain

/**
 * Turns the bytes written so far into a percentage and hands each new value to the page's
 * listener on the main thread.
 */
class UploadProgressListener(private val progressListener: HttpUtils.OnProgressListener) {

    private var lastProgress = -1

    fun onProgress(bytesWritten: Long, contentLength: Long) {
        if (contentLength <= 0) return
        val progress = (bytesWritten * 100 / contentLength).toInt()
        if (progress == lastProgress) return
        lastProgress = progress
        postOnMain {
            progressListener.onProgress(progress)
        }
    }
}
