/*
 * Holds shared download resources taken from GZLWrapper, namely the application context, one
 * lazily built OkHttp client and one cached thread pool, and wraps each DownloadSpec in a
 * DownloadTask.
 */
package com.zenlanex.smart.gzlminiapp.core.download

import android.content.Context

import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.OkHttpClient

object DownloadManager {
    val context: Context get() = GZLWrapper.getApplication()
    /**
     * The cast throws on first access if GZLWrapper returns anything other than an OkHttpClient.
     */
    private val okHttpCli: OkHttpClient by lazy { GZLWrapper.getOkHttpClient() as OkHttpClient }
    private val downloadExecutor by lazy {
        // The pool starts threads on demand and reuses idle ones, with no upper limit.
        Executors.newCachedThreadPool()
    }

    internal fun download(downloadSpec: DownloadSpec): DownloadTask? {
        return DownloadTask(downloadSpec, this)
    }

    val defaultDownloadExecutor: ExecutorService get() = downloadExecutor

    val okHttpClient: OkHttpClient get() = okHttpCli

}
