/*
 * Base for a single file import: the subclass supplies the input, the transformer, outputParams
 * and transfer, while this class starts the input and relays its callbacks to the executor
 * receiver. The input is given this object as its receiver, so data and status events pass through
 * here before reaching the executor. start() initialises and starts the input once. stop() or a
 * failed start releases the input and drops the executor receiver, after which no further events
 * are forwarded.
 */
package com.calverex.smart.ai.audio.impl.file_task

import com.calverex.smart.ai.db.entity.FileImportStatus
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioFileImport
import com.calverex.smart.earphone.enhance.api.IAudioFileImporterReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.api.IFileImportTask
import com.calverex.smart.earphone.enhance.bean.FileOutputAudioParams
import com.calverex.smart.earphone.enhance.bean.PooledByteArray
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode

/**
 * Abstract base class for file import tasks.
 *
 * Responsibility: handles common operations for file-based import, including:
 * 1. Managing input
 * 2. Transferring and forwarding data
 */
internal abstract class AbsFileImportTask(
    val filePath: String,
    executorReceiver: IAudioFileImporterReceiver
) : IFileImportTask, IAudioFileImporterReceiver {

    private var executorReceiver: IAudioFileImporterReceiver? = executorReceiver

    /**
     * createInput() runs during base-class construction, so an override must not depend on
     * subclass properties, which are not yet initialised at that point.
     */
    var input: IAudioFileImport? = createInput()

    val transformer: IAudioTransformer by lazy {
        createAudioTransformer()
    }

    @Volatile
    private var isStarted = false

    abstract fun TAG(): String

    abstract override fun createInput(): IAudioFileImport

    override fun onComplete() {
        executorReceiver?.onComplete()
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        executorReceiver?.onError(errorCode, errorMsg)
    }

    override fun onFatalError(errorCode: Int?, errorMsg: String?) {
        executorReceiver?.onFatalError(errorCode, errorMsg)
    }

    override fun onReceive(bytes: PooledByteArray) {
        if (bytes.buffer.isEmpty()) {
            return
        }

        this.executorReceiver?.onReceive(bytes)
    }

    override suspend fun onReceiveSuspend(bytes: PooledByteArray) {
        // no impl.
    }

    override fun start() {
        if (isStarted) {
            L.w(TAG(), "Task already started, ignoring duplicate start()")
            return
        }

        try {
            if (this.input!!.init()) {
                this.input?.start()
                isStarted = true
            } else {
                // The receiver is captured first because cleanupResources() sets the field to
                // null, and the fatal error must still reach it.
                val receiver = executorReceiver
                cleanupResources()
                receiver?.onFatalError(FileImportStatus.SDK_INIT_FAILED.code, FileImportStatus.SDK_INIT_FAILED.msg)
            }
        } catch (e: Exception) {
            L.e(TAG(), "Task start error: ${e.message}", e)
            val receiver = executorReceiver
            cleanupResources()
            // Any exception from init or start ends up here and is reported as UNKNOWN with the
            // exception message; this includes a null input left by an earlier cleanup.
            receiver?.onFatalError(RecordErrorCode.UNKNOWN.code, e.message ?: "Unknown error")
        }
    }

    override fun stop() {
        cleanupResources()
    }

    /**
     * Clean up all resources safely.
     */
    private fun cleanupResources() {
        this.input?.stop()
        this.input = null
        isStarted = false
        this.executorReceiver = null
    }

    abstract override fun outputParams(): FileOutputAudioParams

    abstract override fun transfer(data: ByteArray): ByteArray
}
