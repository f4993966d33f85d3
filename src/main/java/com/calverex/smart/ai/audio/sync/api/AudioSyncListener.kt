/*
 * Callbacks for a single audio sync: start, byte progress, success or error.
 */
package com.calverex.smart.ai.audio.sync.api

interface AudioSyncListener {
    fun onStart()

    fun onProgress(downloadedBytes: Long, totalBytes: Long, progressPercent: Int)

    fun onSuccess()

    fun onError(errorCode: Int, errorMsg: String)
}
