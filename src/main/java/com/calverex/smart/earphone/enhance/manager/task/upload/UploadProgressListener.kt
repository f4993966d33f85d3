/*
 * Receives upload progress: bytes sent, total, whole percent and done flag.
 */
package com.calverex.smart.earphone.enhance.manager.task.upload

/** 上传进度回调（分块上传时用实际字节数） */
fun interface UploadProgressListener {
    fun onProgress(bytesWritten: Long, contentLength: Long, percent: Int, done: Boolean)
}
