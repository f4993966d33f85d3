/*
 * Receives transcoding progress as an Int. It also receives either a completion with the MP3 path,
 * an optional amplitude string and the duration in milliseconds, or a fatal error with a nullable
 * code and message.
 */
package com.calverex.smart.earphone.enhance.api

interface IFileTranscodeReceiver {

    fun onProgress(progress: Int)

    fun onTranscodeComplete(mp3Path: String, amplitudeStr: String?, durationMs: Long)

    fun onFatalError(errorCode: Int?, errorMsg: String?)
}
