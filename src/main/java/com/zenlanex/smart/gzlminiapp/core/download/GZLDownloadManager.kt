/*
 * Turns a url, folder and file name into a DownloadSpec, runs it through DownloadManager and
 * passes the task's callbacks on to an IDownloadListener, trying again on failure when asked. Each
 * attempt gets a fresh task built from the same spec.
 */
package com.zenlanex.smart.gzlminiapp.core.download

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog

/**
 * Downloads a file into a folder on the download manager's pool and reports to a listener; with
 * retry, a failed download is tried once more before the error is reported.
 */
class GZLDownloadManager private constructor(private val timeout: Long) {

    class Builder {
        /**
         * Used unless timeout() is called before build().
         */
        private var timeout: Long = DownloadSpec.TIMEOUT_DEFAULT

        fun timeout(timeout: Long) = apply { this.timeout = timeout }

        fun build(): GZLDownloadManager = GZLDownloadManager(timeout)
    }

    fun downloadByJob(url: String, outDir: String, fileName: String?, retry: Boolean, listener: IDownloadListener?) {
        // With retry true there is one retry left, so at most two attempts; with retry false there
        // is one attempt.
        start(DownloadSpec(url, outDir, fileName, timeout = timeout), if (retry) 1 else 0, listener)
    }

    private fun start(spec: DownloadSpec, retriesLeft: Int, listener: IDownloadListener?) {
        val task = DownloadManager.download(spec)
        // When DownloadManager makes no task, the error goes straight to the listener without a
        // retry.
        if (task == null) {
            listener?.onDownloadError("no download task for ${spec.url}")
            return
        }
        task.enqueue(object : DownloadTask.DownloadListener {
            override fun onDownloadSuccess(filePath: String) {
                listener?.onDownloadSuccess(filePath)
            }

            override fun onDownloadError(error: Exception) {
                if (retriesLeft > 0) {
                    GZLLog.w("GZLDownloadManager", "download failed, retrying: ${error.message}")
                    // Example: with retriesLeft 1, a first error starts a second attempt with 0
                    // left, and that attempt's error is then reported.
                    start(spec, retriesLeft - 1, listener)
                } else {
                    listener?.onDownloadError(error.message ?: error.toString())
                }
            }

            // A cancellation or timeout is reported as an error at once and is never retried.
            override fun onDownloadCancelled(timeout: Boolean) {
                listener?.onDownloadError(if (timeout) "download timed out" else "download cancelled")
            }
        })
    }
}
