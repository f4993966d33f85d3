/*
 * Transcodes one injected audio file into an MP3 named after recordId in the earphone directory
 * through NativeSDKFileInput, and reports the outcome as TaskStatusInfo values on statusFlow.
 * executeImport resets state and then, on a Default-dispatcher coroutine, checks the path, creates
 * the directory, saves the output path to the DB, and builds and initialises the native input
 * before starting it. The native side calls back into this object as IFileTranscodeReceiver.
 * Completion publishes Success and records an import-speed event, a fatal error publishes Failed,
 * and both then release the input on the executor scope. The volatile isCancelled flag is checked
 * between steps and in every callback, so nothing is published after cancel().
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.db.entity.FileImportStatus
import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audio.file.input.impl.NativeSDKFileInput
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.api.IFileImportExecutor
import com.calverex.smart.earphone.enhance.api.IFileTranscodeReceiver
import com.calverex.smart.earphone.enhance.bean.TaskStatus
import com.calverex.smart.earphone.enhance.bean.TaskStatusInfo
import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.earphone.enhance.common.util.calculateAvgSpeed
import com.calverex.smart.earphone.enhance.manager.audioimport.FileImportDbManager
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * NativeSDKFileImportExecutor 负责将本地文件通过 Native SDK 转码为 MP3。
 */
class NativeSDKFileImportExecutor(
    private val file: InjectedAudioFile,
    private val recordId: String,
    private val outputBitrateBps: Int,
    private val chunkCount: Int = (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(1)
) : IFileImportExecutor, IFileTranscodeReceiver {

    companion object {
        private const val TAG = "AIBUDS_RECORD_NativeSDKFileImportExecutor"
    }

    private val _statusFlow = MutableStateFlow<TaskStatusInfo?>(null)
    override val statusFlow: SharedFlow<TaskStatusInfo?> = _statusFlow.asStateFlow()

    /**
     * cancel() cancels this scope itself, so a later launch from executeImport or postRelease
     * starts already cancelled and its body does not run.
     */
    private val executorScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Written by cancel() on the caller's thread and read from the coroutine and from native
     * callbacks, hence volatile.
     */
    @Volatile
    private var isCancelled = false
    /**
     * Kept only so releaseInput can stop it, and set back to null once stopped.
     */
    private var nativeInput: NativeSDKFileInput? = null
    private val fileDbManager = FileImportDbManager()

    /**
     * Set by executeImport, so the duration that trackEvent measures also covers directory
     * creation and the DB write.
     */
    private var startTime = 0L

    override fun executeImport() {
        // StateFlow replays its current value, so clearing it keeps a rerun from showing a
        // previous run's Success or Failed to new collectors.
        _statusFlow.value = null
        isCancelled = false
        startTime = System.currentTimeMillis()

        executorScope.launch {
            try {
                val filePath = file.filePath
                if (filePath.isNullOrEmpty()) {
                    emitFailed(FileImportStatus.FILE_NOT_FOUND.code, "Source file path is null")
                    return@launch
                }

                val earphoneDir = mkEarphoneDir()
                if (earphoneDir == null) {
                    emitFailed(FileImportStatus.MP3_CREATE_FAILED.code, "Failed to create earphone directory")
                    return@launch
                }

                val mp3OutputPath = File(earphoneDir, "$recordId.mp3").absolutePath

                // 将 MP3 输出路径持久化到 DB
                fileDbManager.updateImportPath(file.key, mp3OutputPath)

                // This check comes after the DB write, so a cancel at this point skips the native
                // input but leaves the saved path in place.
                if (isCancelled) return@launch

                // 比特率换算（bps → kbps）
                val lameBitrateKbps = outputBitrateBps / 1_000

                val nativeInputInstance = NativeSDKFileInput(
                    filePath,
                    mp3OutputPath,
                    this@NativeSDKFileImportExecutor,
                    mp3BitrateKbps = lameBitrateKbps,
                    chunkCount = chunkCount
                )
                // Stored before init so that a cancel() during init can stop this instance.
                nativeInput = nativeInputInstance

                if (!nativeInputInstance.init()) {
                    emitFailed(FileImportStatus.SDK_INIT_FAILED.code, "Native decoder init failed")
                    return@launch
                }

                // cancel() may have run before the instance was stored, so it is released here as
                // well.
                if (isCancelled) {
                    releaseInput()
                    return@launch
                }

                _statusFlow.value =
                    TaskStatusInfo(status = TaskStatus.Importing)
                nativeInputInstance.start()

            } catch (e: Exception) {
                // Any exception from the directory, DB or native calls is reported as
                // DECODE_INTERRUPTED_BY_FILE_ERROR, and the input is released.
                L.e(TAG, "executeImport exception: ${e.message}", e)
                emitFailed(FileImportStatus.DECODE_INTERRUPTED_BY_FILE_ERROR.code, e.message ?: "Unknown error")
                releaseInput()
            }
        }
    }

    override fun cancel() {
        isCancelled = true
        releaseInput()
        executorScope.cancel() // 取消所有正在运行的协程
    }

    override fun onProgress(progress: Int) {
        // 进度在此不做处理
    }

    override fun onTranscodeComplete(mp3Path: String, amplitudeStr: String?, durationMs: Long) {
        // Callbacks that arrive after cancel() are dropped, so neither a status nor an event is
        // emitted.
        if (isCancelled) return

        // 埋点：跟踪成功收录事件
        trackEvent(file.fileSize)

        _statusFlow.value =
            TaskStatusInfo(status = TaskStatus.Success, fileName = File(mp3Path).name, importFilePath = mp3Path, amplitudeString = amplitudeStr, recordId = recordId, duration = durationMs)
        // Release is launched on the executor scope instead of stopping the input inside this
        // callback.
        postRelease()
    }

    override fun onFatalError(errorCode: Int?, errorMsg: String?) {
        if (isCancelled) return

        // A missing native code or message falls back to DECODE_INTERRUPTED_BY_FILE_ERROR or a
        // fixed text.
        emitFailed(
            errorCode ?: FileImportStatus.DECODE_INTERRUPTED_BY_FILE_ERROR.code,
            errorMsg ?: "Native decode fatal error"
        )
        postRelease()
    }

    private fun emitFailed(errorCode: Int, errorMsg: String) {
        _statusFlow.value =
            TaskStatusInfo(status = TaskStatus.Failed, errorCode = errorCode, error = errorMsg)
    }

    private fun releaseInput() {
        nativeInput?.stop()
        nativeInput = null
    }

    private fun postRelease() {
        executorScope.launch {
            releaseInput()
        }
    }

    private fun trackEvent(fileSize: Long?) {
        val duration = System.currentTimeMillis() - startTime
        // A null file size is counted as 0 bytes for both the speed and the reported size.
        val actualFileSize = fileSize ?: 0L
        val speedMBps = calculateAvgSpeed(actualFileSize, duration)

        serviceOf(AbsEarphoneEventService::class)?.fileImportEventManager
            ?.onFileImportInfo(speedMBps, actualFileSize.toInt())
    }

}
