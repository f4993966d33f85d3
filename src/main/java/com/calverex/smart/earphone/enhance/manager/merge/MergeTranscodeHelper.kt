/*
 * Converts a source audio file into a mono MP3 temp file by wrapping NativeSDKFileInput's
 * callback-based transcoding in a suspending call. The coroutine resumes with the completed file's
 * path as a File, or with null if the directory can't be made, init fails or a fatal error
 * arrives. Cancelling the caller stops the native input.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audio.file.input.impl.NativeSDKFileInput
import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams
import com.calverex.smart.earphone.enhance.api.IFileTranscodeReceiver
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 利用 NativeSDKFileInput 将源文件转码为 MP3 临时文件。
 *
 * 使用方式：
 *   val tempFile = mergeTranscodeHelper.transcodeToTempFile(pcmPath)
 *   if (tempFile != null) { ... } else { // 转码失败 }
 */
class MergeTranscodeHelper {

    /**
     * Set once init succeeds and reset to null by the completion callback, the error callback or
     * cancellation.
     */
    private var nativeInput: NativeSDKFileInput? = null

    /**
     * 将源文件转码为 MP3 临时文件（挂起调用）。
     *
     * @param inputPath 源文件绝对路径
     * @return 转码后的 MP3 临时文件，失败返回 null
     */
    suspend fun transcodeToTempFile(inputPath: String): File? = suspendCancellableCoroutine { cont ->
        val mp3Dir = mkEarphoneDir()
        if (mp3Dir == null) {
            L.e(TAG, "transcodeToTempFile: mkEarphoneDir null")
            cont.resume(null)
            return@suspendCancellableCoroutine
        }

        // The millisecond timestamp keeps temp names distinct across calls, e.g.
        // merge_temp_<millis>.mp3 in the earphone directory.
        val tempFileName = "merge_temp_${System.currentTimeMillis()}.mp3"
        val mp3Path = File(mp3Dir, tempFileName).absolutePath
        L.d(TAG, "transcodeToTempFile: src=$inputPath, dst=$mp3Path")

        val receiver = object : IFileTranscodeReceiver {
            override fun onFatalError(errorCode: Int?, errorMsg: String?) {
                L.e(TAG, "transcode error: code=$errorCode, msg=$errorMsg")
                nativeInput = null
                // The isActive check skips resuming after cancellation or an earlier resume, since
                // a second resume would throw.
                if (cont.isActive) cont.resume(null)
            }

            override fun onProgress(progress: Int) {}

            override fun onTranscodeComplete(mp3Path: String, amplitudeStr: String?, durationMs: Long) {
                L.d(TAG, "transcode complete: $mp3Path, duration=${durationMs}ms")
                nativeInput = null
                if (cont.isActive) {
                    cont.resume(File(mp3Path))
                }
            }
        }

        val input = NativeSDKFileInput(
            inputPath,
            mp3Path,
            receiver,
            outputParams = FileOutputAudioParams(channels = 1),     // 单声道
            mp3BitrateKbps = MERGE_BITRATE_KBPS
        )

        // On init failure the call resumes with null before the cancellation handler is
        // registered, so no stop is needed.
        if (!input.init()) {
            L.e(TAG, "NativeSDKFileInput init failed")
            cont.resume(null)
            return@suspendCancellableCoroutine
        }

        nativeInput = input

        // Registered before start so a cancellation during transcoding stops the native work.
        cont.invokeOnCancellation {
            L.d(TAG, "transcodeToTempFile cancelled")
            input.stop()
            nativeInput = null
        }

        // The coroutine stays suspended after start until a receiver callback or cancellation ends
        // it.
        input.start()
    }

    companion object {
        private const val TAG = "AIBUDS_RECORD_MergeTranscode"
        private const val MERGE_BITRATE_KBPS = 64
    }
}
