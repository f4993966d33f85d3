/*
 * Imports an audio file through a coroutine pipeline. executeImport creates the task and opens the
 * output through the subclass, then starts a receive consumer and a write consumer before starting
 * the task on the IO scope. Chunks from onReceive are queued, counted and passed to processData,
 * and subclasses push their output through sendToWriteQueue to a write loop that calls doWrite.
 * onComplete drains both channels in order before onImportComplete, while failures and cancel go
 * through cleanupResources, which cancels executorScope so that later launches on it do not run.
 * Progress is published on a state flow that starts at null and ends as Success through
 * notifySuccess or as Failed.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.api.IAudioFileImporterReceiver
import com.calverex.smart.earphone.enhance.api.IFileImportExecutor
import com.calverex.smart.earphone.enhance.api.IFileImportTask
import com.calverex.smart.earphone.enhance.bean.PooledByteArray
import com.calverex.smart.earphone.enhance.bean.TaskStatus
import com.calverex.smart.earphone.enhance.bean.TaskStatusInfo
import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.common.util.calculateAvgSpeed
import com.calverex.smart.earphone.enhance.manager.audioimport.FileImportDbManager
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class AbsFileImportExecutor(
    val file: InjectedAudioFile,
    val recordId: String
) : IFileImportExecutor, IAudioFileImporterReceiver {

    abstract fun TAG(): String
    var currentTask: IFileImportTask? = null
    val fileDbManager = FileImportDbManager()
    val executorScope =
        CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val _statusFlow = MutableStateFlow<TaskStatusInfo?>(null)
    override val statusFlow: SharedFlow<TaskStatusInfo?> = _statusFlow.asSharedFlow()

    /**
     * With a capacity of 30, sendToWriteQueue suspends once 30 chunks are waiting, so processData
     * slows to the pace of doWrite.
     */
    val writeChannel = Channel<PooledByteArray>(30)

    var writeJob: Job? = null

    /**
     * Unlimited capacity lets trySend in onReceive succeed without suspending while the channel is
     * open; once onComplete has closed it, trySend fails and the chunk is ignored.
     */
    private val receiveChannel = Channel<PooledByteArray>(Channel.UNLIMITED)

    private var receiveJob: Job? = null

    /**
     * Atomic because it is updated both from the coroutine that handles onReceive chunks and from
     * the callers of onReceiveSuspend, and these may run at the same time.
     */
    val size = AtomicInteger(0)
    /**
     * Set when the task starts; trackEvent measures the elapsed time from here and then resets it
     * to 0.
     */
    private var startTime = 0L
    val amplitudes = mutableListOf<Float>()

    abstract fun initializeOutput(): Boolean

    abstract fun createFileImportTask(): IFileImportTask

    abstract fun calculateAmplitude(data: ByteArray)

    abstract suspend fun processData(bytes: PooledByteArray)

    @Throws(IOException::class)
    abstract suspend fun doWrite(data: ByteArray)

    abstract suspend fun onImportComplete()

    override fun executeImport() {
        // 重置状态
        _statusFlow.value = null

        // 创建当前导入任务
        currentTask = createFileImportTask()

        // On failure the method returns before any job starts, so the status stays null and the
        // task created above is never started.
        if (!initializeOutput()) return

        startWriteJob()
        startReceiveJob()

        // 在 IO 协程中启动数据导入
        executorScope.launch {
            try {
                updateStatus(TaskStatusInfo(status = TaskStatus.Importing))
                startTime = System.currentTimeMillis()
                currentTask?.start()
            } catch (e: Exception) {
                L.e(TAG(), "Failed to start import: ${e.message}", e)
                // A failure to start is handled as fatal: the status becomes Failed and all
                // resources are cleaned up.
                onFatalError(RecordErrorCode.UNKNOWN.code, e.message ?: "Unknown error")
            }
        }
    }

    override fun onReceive(bytes: PooledByteArray) {
        // Empty buffers are dropped before queuing, so they are neither counted nor processed.
        if (bytes.buffer.isEmpty()) return
        receiveChannel.trySend(bytes)
    }

    override suspend fun onReceiveSuspend(bytes: PooledByteArray) {
        try {
            // This path skips receiveChannel and runs processData in the caller's coroutine, so it
            // can interleave with chunks handled by the receive job.
            size.addAndGet(bytes.buffer.size)
            processData(bytes)
        } catch (e: Exception) {
            L.e(TAG(), "Process data error: ${e.message}", e)
        }
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        // The error is only logged, and the import carries on.
        L.w(TAG(), "Recoverable error: $errorCode - $errorMsg")
    }

    override fun onComplete() {
        L.d(TAG(), "Data stream completed")
        // Runs before the drain below, so chunks still waiting in receiveChannel are not yet
        // included in size.
        trackEvent()
        executorScope.launch {
            try {
                // Chunks already received are processed and written before the import is finished.
                receiveChannel.close()
                // Closing writeChannel before this join would make sendToWriteQueue drop anything
                // processData still emits for the remaining chunks.
                receiveJob?.join()
                writeChannel.close()
                writeJob?.join()
                onImportComplete()
            } catch (e: Exception) {
                L.e(TAG(), "onImportComplete error: ${e.message}", e)
            } finally {
                // Runs even when onImportComplete throws, and it cancels executorScope, the scope
                // this coroutine runs in.
                cleanupResources()
            }
        }
    }

    override fun onFatalError(errorCode: Int?, errorMsg: String?) {
        updateStatus(TaskStatusInfo(status = TaskStatus.Failed, errorCode = errorCode, error = errorMsg))
        // Failed is published before cleanup, so collectors see the error even though the scope is
        // then cancelled.
        cleanupResources()
    }

    override fun cancel() {
        cleanupResources()
    }

    private fun cleanupResources() {
        currentTask?.stop()
        currentTask = null
        writeJob?.cancel()
        writeJob = null
        try {
            writeChannel.close()
        } catch (e: Exception) {
        }
        // Cancelling the scope also stops receiveJob and any coroutine still running in it,
        // including the caller's own coroutine when called from one.
        executorScope.cancel()
    }

    fun startWriteJob() {
        // 逐个消费写入队列，每块数据写完后释放
        writeJob = executorScope.launch(Dispatchers.IO) {
            for (pooledData in writeChannel) {
                try {
                    doWrite(pooledData.buffer)
                } catch (e: Exception) {
                    L.e(TAG(), "Write error: ${e.message}", e)
                    // A write error fails the whole import.
                    onFatalError(RecordErrorCode.UNKNOWN.code, e.message ?: "Write failed")
                } finally {
                    pooledData.release()
                }
            }
        }
    }

    private fun startReceiveJob() {
        // Chunks from onReceive are processed one at a time, in arrival order.
        receiveJob = executorScope.launch {
            for (bytes in receiveChannel) {
                try {
                    size.addAndGet(bytes.buffer.size)
                    processData(bytes)
                } catch (e: Exception) {
                    L.e(TAG(), "Process data error: ${e.message}", e)
                }
            }
        }
    }

    suspend fun sendToWriteQueue(data: PooledByteArray) {
        try {
            writeChannel.send(data)
        } catch (e: ClosedSendChannelException) {
            L.d(TAG(), "Write channel closed, ignoring data")
        }
    }

    fun updateStatus(statusInfo: TaskStatusInfo) {
        _statusFlow.value = statusInfo
    }

    private fun trackEvent() {
        // Average speed is derived from the byte count and the milliseconds elapsed since the task
        // started.
        val avgSpeed = calculateAvgSpeed(size.get().toLong(), System.currentTimeMillis() - startTime)
        serviceOf(AbsEarphoneEventService::class)?.fileImportEventManager
            ?.onFileImportInfo(avgSpeed, size.get())
        startTime = 0
    }

    fun notifySuccess(fileName: String?, amplitudeJsonStr: String? = null, duration: Long? = null) {
        updateStatus(
            TaskStatusInfo(
                status = TaskStatus.Success,
                fileName = fileName,
                recordId = recordId,
                amplitudeString = amplitudeJsonStr,
                duration = duration
            )
        )
    }
}
