package com.calverex.smart.ai.audio.sync.download

import com.calverex.smart.ai.audio.sync.api.DownloadListener
import com.calverex.smart.ai.audio.sync.bean.AudioFileInfo
import com.calverex.smart.ai.audio.sync.bean.EncryptKey
import com.calverex.smart.ai.audio.sync.business.AudioSyncBusiness
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Downloads recordings from the cloud: one task per record, run one at a time by a high-priority
 * loop and a low-priority loop, with every step told to the download listeners. When the last task
 * ends, the listeners get the run's succeeded and failed records.
 */
internal object AudioDownloadManager {
    private const val TAG = "AIBUDS_CLOUD_SYNC_AudioDownloadManager"
    private const val PRIORITY_HIGH = 0
    private const val PRIORITY_LOW = 1

    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val business by lazy { AudioSyncBusiness() }

    /** The registered tasks by recordId; a task leaves the map when it ends. */
    val taskMap = ConcurrentHashMap<String, AudioDownloadTask>()
    val successRecords = CopyOnWriteArrayList<RecordFile>()
    val failedRecords = CopyOnWriteArrayList<RecordFile>()
    val downloadListeners = CopyOnWriteArraySet<DownloadListener>()

    /** Set once the run's finish was told, so it is told only once; StartTask clears it. */
    @Volatile
    var finishedLocked = false
    var runLoopJobHigh: Job? = null
    var runLoopJobLow: Job? = null

    fun addDownloadListener(listener: DownloadListener) {
        downloadListeners.add(listener)
    }

    fun removeDownloadListener(listener: DownloadListener) {
        downloadListeners.remove(listener)
    }

    /** Downloads these records; highPriority ones run on the high-priority loop. */
    fun start(recordFiles: ArrayList<RecordFile>, highPriority: Boolean) {
        scope.launch {
            with(StartTask(recordFiles, highPriority)) { run() }
        }
    }

    /** Downloads the stored record recordId. */
    fun startDownloadAudio(recordId: String, highPriority: Boolean) {
        scope.launch {
            StartDownloadAudioTask(recordId, highPriority).run()
        }
    }

    suspend fun getAudioFileDownloadUrl(recordIds: List<String>): Result<ArrayList<AudioFileInfo>?> =
        suspendCancellableCoroutine { cont ->
            business.getAudioFileList(recordIds, AudioFileUrlListener(recordIds, cont))
        }

    /** Registers a task for each requested record not registered yet. */
    fun fillItemMap(
        recordIds: List<String>,
        recordFiles: List<RecordFile>,
        audioFileList: List<AudioFileInfo>,
        encryptKeyMap: Map<String, EncryptKey>,
        highPriority: Boolean
    ) {
        val fileInfoMap = audioFileList.associateBy { it.recordId }
        recordFiles.forEach { recordFile ->
            val recordId = recordFile.recordId ?: return@forEach
            if (recordId !in recordIds || taskMap.containsKey(recordId)) return@forEach
            taskMap[recordId] = AudioDownloadTask(
                recordFile,
                fileInfoMap[recordId],
                encryptKeyMap[recordId]
            ).apply {
                priority = if (highPriority) PRIORITY_HIGH else PRIORITY_LOW
            }
        }
    }

    suspend fun runLoopHigh() = runLoop(PRIORITY_HIGH)

    suspend fun runLoopLow() = runLoop(PRIORITY_LOW)

    /** Runs the waiting tasks of this priority one by one, then finishes the run once none is left. */
    private suspend fun runLoop(priority: Int) {
        while (true) {
            val task = nextTask(priority) ?: break
            val deferred = CompletableDeferred<Unit>()
            val listener = RunTaskListener(task.recordFile, task.recordId, deferred, task)
            task.downloadListener = listener
            try {
                task.execute()
            } catch (e: Exception) {
                L.e(TAG, "download task failed, recordId=${task.recordId}: ${e.message}", e)
                listener.onError(-1, e.message ?: "download failed")
            }
            deferred.await()
        }
        if (taskMap.isEmpty()) {
            finish()
        }
    }

    /** Takes the first waiting task of this priority by recordId, marking it as downloading. */
    private fun nextTask(priority: Int): AudioDownloadTask? = synchronized(this) {
        taskMap.values
            .filter { it.priority == priority && it.state == AudioDownloadTask.State.WAITING }
            .sortedWith(TaskRecordIdComparator<AudioDownloadTask>())
            .firstOrNull()
            ?.also { it.state = AudioDownloadTask.State.DOWNLOADING }
    }

    suspend fun updateDbAndNotify(recordId: String, downStatus: Int) {
        RecordFileMonitor.notifyDbChanged(recordId, null, downStatus, null, null)
    }

    suspend fun batchModifyErrorAndNotify(recordIds: List<String>, errorCode: Int, errorMsg: String) {
        BatchModifyErrorAndNotifyTask(recordIds, errorCode, errorMsg).run()
    }

    fun modifyFileAndNotify(recordFile: RecordFile, block: (DownloadListener, RecordFile) -> Unit) {
        scope.launch {
            ModifyFileAndNotifyTask(recordFile, block).run()
        }
    }

    fun batchNotify(action: (DownloadListener) -> Unit) {
        downloadListeners.forEach(action)
    }

    /** Tells the listeners the run's results once, then starts the next run's lists empty. */
    fun finish() {
        synchronized(this) {
            if (finishedLocked) return
            finishedLocked = true
        }
        batchNotify(FinishListener)
        successRecords.clear()
        failedRecords.clear()
    }

    /** Stops the loops and drops the waiting tasks. */
    fun stop() {
        runLoopJobHigh?.cancel()
        runLoopJobLow?.cancel()
        runLoopJobHigh = null
        runLoopJobLow = null
        taskMap.clear()
    }
}

/** Tells a listener that a download run starts. */
internal object StartBatchNotify : (DownloadListener) -> Unit {
    override fun invoke(listener: DownloadListener) {
        listener.onStart()
    }
}
