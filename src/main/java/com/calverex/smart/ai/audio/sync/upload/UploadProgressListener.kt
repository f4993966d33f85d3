/*
 * Callback the upload request bodies invoke with byte counts, percent and completion.
 */
package com.calverex.smart.ai.audio.sync.upload

fun interface UploadProgressListener {
    fun onProgress(bytesWritten: Long, contentLength: Long, percent: Int, done: Boolean)
}
