/*
 * Runs one batch upload of the record files waiting in RecordFileMonitor. It checks the network,
 * fetches encryption keys for every record id, and submits one AudioUploadTask per record with a
 * usable key to AudioTaskManager. Task callbacks re-read the record and pass events to every
 * registered UploadListener. Completions go into shared success and failed lists, guarded by a
 * lock on the queue, until notifyFinish sees the full total and reports the batch. statusInfo
 * moves from IDLE through WAITING and IN_PROGRESS to FINISH or ERROR, and shutdown, also run on
 * user logout, cancels everything and returns it to IDLE.
 */
package com.calverex.smart.ai.audio.sync.upload

import android.annotation.SuppressLint
import com.calverex.smart.ai.audio.sync.api.AudioSyncListener
import com.calverex.smart.ai.audio.sync.api.UploadListener
import com.calverex.smart.ai.audio.sync.bean.AudioSyncErrorCode
import com.calverex.smart.ai.audio.sync.bean.AudioSyncGlobalErrorCode
import com.calverex.smart.ai.audio.sync.bean.EncryptKey
import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.ai.audio.sync.bean.SyncStatusInfo
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.audio.sync.encrypt.EncryptManager
import com.calverex.smart.ai.audio.sync.task.AudioTaskManager
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.base.utils.ThingNetworkUtils
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.api.listener.ISessionLifecycle
import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.earphone.enhance.common.event.CounterTag
import com.calverex.smart.earphone.enhance.common.handler.SessionLifecycleRegistry
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Registration happens in init, so the singleton receives session callbacks such as onUserLogout
 * only after it has first been accessed.
 */
object AudioUploadManager : ISessionLifecycle() {
    init {
        SessionLifecycleRegistry.register(this)
    }

    private const val TAG = "AIBUDS_CLOUD_SYNC_AudioUploadManager"
    /**
     * SupervisorJob keeps one failing child coroutine, such as a callback launch, from cancelling
     * the scope and its other children.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val audioTaskManager: AudioTaskManager = AudioTaskManager()
    /**
     * Written from the start coroutine and from callback coroutines through notifyFinish; reset
     * changes only syncStatus, so errorCode keeps the last error's value.
     */
    var statusInfo: SyncStatusInfo = SyncStatusInfo(SyncStatus.IDLE)
    /**
     * Checked by start to block duplicate launches and cancelled by shutdown; coroutines launched
     * on scope by task callbacks are not its children and are not cancelled with it.
     */
    private var startJob: Job? = null
    /**
     * CopyOnWriteArraySet lets batchNotify iterate a snapshot while listeners are added or removed
     * on other threads, and adding the same listener twice keeps one entry.
     */
    private val uploadListeners by lazy { CopyOnWriteArraySet<UploadListener>() }

    /**
     * Sets an upload listener.
     *
     * @param listener An upload listener object, which is used to receive event notifications.
     */
    fun setListener(listener: UploadListener) {
        uploadListeners.add(listener)
    }

    /**
     * Removes the upload listener.
     *
     * @param listener An upload listener object, which is used to receive event notifications.
     */
    fun removeListener(listener: UploadListener) {
        uploadListeners.remove(listener)
    }

    /**
     * Cancel the recording upload logic completely:
     * cancels the start job and all upload tasks, then resets the status.
     */
    fun shutdown() {
        L.i(TAG, "shutdown invoked")
        // Cancels only the coroutine that builds and submits the batch; submitted tasks are
        // cancelled separately by cancelAll below.
        startJob?.cancel()
        startJob = null
        audioTaskManager.cancelAll()
        reset()
    }

    /**
     * Upload failure shutdown upload callback error
     * @param type Error type.
     * @param msg Error message.
     */
    fun shutdownWithError(type: Int, msg: String) {
        L.w(TAG, "shutdownWithError: type=$type, msg=$msg")
        // Listeners get onError before shutdown resets the status, so the status they can read is
        // still the one from the failing batch.
        batchNotify { it.onError(type, msg) }
        shutdown()
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    fun start() {
        L.i(
            TAG,
            "start invoked,current status is ${statusInfo.syncStatus}"
        )
        // A start is ignored while a batch is WAITING or IN_PROGRESS, or while the launch is still
        // active on paths that do not change the status. @Synchronized makes this check and the
        // assignment of startJob atomic across threads, while IDLE, FINISH and ERROR all allow a
        // new batch.
        if (statusInfo.syncStatus == SyncStatus.IN_PROGRESS || statusInfo.syncStatus == SyncStatus.WAITING || startJob?.isActive == true) {
            L.w(TAG, "Audio uploading, ignore duplicate start")
            return
        }
        startJob = scope.launch {
            try {
                val recordFilesQueue = ArrayList<RecordFile>()
                // The size of this copied list is the total that notifyFinish compares completions
                // against.
                recordFilesQueue.addAll(RecordFileMonitor.getWaitingUploadRecords())
                //Success records.
                val successRecords = ArrayList<RecordFile>()
                //Failure records.
                val failedRecords = ArrayList<RecordFile>()
                // The network check comes before the empty check, so an offline start reports
                // NETWORK_ERROR even with nothing waiting. With 3 waiting records, listeners get
                // onError, then all 3 are marked DEAL_FAILED and onFinish receives an empty
                // success list and 3 failures; syncStatus is not changed on this path.
                if (!ThingNetworkUtils.isConnected()) {
                    L.w(TAG, "start: network unavailable, abort upload")
                    val errorCode = AudioSyncGlobalErrorCode.NETWORK_ERROR
                    batchNotify { it.onError(errorCode.code, errorCode.msg) }
                    batchModifyErrorAndNotifyFinish(
                        recordFilesQueue,
                        successRecords,
                        failedRecords
                    )
                    return@launch
                }
                // With nothing to upload, onFinish gets two empty lists, the status is left as it
                // was, and no counts are reported to the cloud sync manager.
                if (recordFilesQueue.isEmpty()) {
                    L.i(TAG, "recordFilesQueue.isEmpty() true, abort upload")
                    batchNotify { it.onFinish(successRecords, failedRecords) }
                    return@launch
                }
                reset()
                statusInfo.syncStatus = SyncStatus.WAITING
                val recordIds = ArrayList<String>()
                recordFilesQueue.forEach {
                    // A null id becomes an empty string, so the request still carries one id per
                    // queued record.
                    recordIds.add(it.recordId ?: "")
                }
                val encryptKeys = EncryptManager.getEncryptKey(recordIds)
                // A null or empty key list fails the whole batch: status ERROR with the key error
                // code, and every queued record is marked failed; notifyFinish then keeps ERROR
                // rather than FINISH.
                if (encryptKeys.isNullOrEmpty()) {
                    L.e(TAG, "start: getEncryptKey returned empty, abort upload")
                    batchNotify {
                        it.onError(
                            AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code,
                            AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.msg
                        )
                    }
                    statusInfo.syncStatus = SyncStatus.ERROR
                    statusInfo.errorCode = AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code
                    batchModifyErrorAndNotifyFinish(
                        recordFilesQueue,
                        successRecords,
                        failedRecords
                    )
                    return@launch
                }

                // Map each recordId to its key; a later duplicate replaces the earlier one.
                val encryptKeyMap = HashMap<String, EncryptKey>(encryptKeys.size)
                // Keys without a recordId are skipped and cannot match any record.
                for (k in encryptKeys) {
                    val rid = k.recordId
                    if (rid.isNullOrEmpty()) {
                        L.e(TAG, "EncryptKey has empty recordId: $k")
                        continue
                    }
                    if (encryptKeyMap.containsKey(rid)) {
                        L.w(TAG, "Duplicate recordId in encryptKeys: $rid")
                    }
                    encryptKeyMap[rid] = k
                }

                // Missing keys are only logged here; those records still go through the loop below
                // and fail one by one.
                val missingEncryptKeyRecords = recordFilesQueue.filter { rec ->
                    val rid = rec.recordId
                    rid.isNullOrEmpty() || !encryptKeyMap.containsKey(rid)
                }
                if (missingEncryptKeyRecords.isNotEmpty()) {
                    L.e(
                        TAG,
                        "Missing encryptKeys for recordIds: ${missingEncryptKeyRecords.map { it.recordId }}"
                    )
                }
                // onStart is sent only after keys are available, so listeners never see onStart
                // for batches that failed earlier.
                statusInfo.syncStatus = SyncStatus.IN_PROGRESS
                batchNotify { it.onStart() }

                // Decremented only in onSuccess under the queue lock, so failed records stay
                // counted in this trace counter.
                var pendingUploadSize: Long = recordFilesQueue.size.toLong()
                TraceUtil.setCounter(CounterTag.PENDING_UPLOAD_AUDIO_NUM.value, pendingUploadSize)

                // Use encryptKeyMap for lookup
                recordFilesQueue.forEach { record ->
                    val recordId = record.recordId ?: ""
                    val encryptKey = encryptKeyMap[recordId]
                    
                    // A record without a key fails at once, without a task, but still counts
                    // toward the total. With a queue of 2 where both lack keys, the second
                    // notifyFinish sees 0 + 2 == 2 and finishes the batch from this loop.
                    if (encryptKey == null) {
                        L.e(TAG, "EncryptKey not found for recordId: $recordId")
                        // Locking on recordFilesQueue, the same monitor the task callbacks use,
                        // keeps a list addition and its completeness check from interleaving with
                        // another completion.
                        synchronized(recordFilesQueue) {
                        failedRecords.add(record)
                        batchNotify {
                            it.uploadError(
                                record,
                                AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code.toString(),
                                "EncryptKey not found for recordId: $recordId"
                            )
                        }
                        notifyFinish(successRecords, failedRecords, recordFilesQueue.size)
                        }
                        return@forEach
                    }
                    
                    val finalEncryptKeyEntity = encryptKey.encryKey
                    // Validate encryptKey and ivNonce
                    if (finalEncryptKeyEntity.isNullOrEmpty() || encryptKey.ivNonce.isNullOrEmpty()) {
                        L.e(TAG, "EncryptKey or ivNonce is empty for recordId: $recordId")
                        synchronized(recordFilesQueue) {
                        failedRecords.add(record)
                        batchNotify {
                            it.uploadError(
                                record,
                                AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code.toString(),
                                "EncryptKey or ivNonce is empty"
                            )
                        }
                        notifyFinish(successRecords, failedRecords, recordFilesQueue.size)
                        }
                        return@forEach
                    }
                    
                    L.d(
                        TAG,
                        "Creating AudioUploadTask for recordId: $recordId"
                    )
                    // Each task gets its own listener that closes over its record and the batch's
                    // shared lists, so its results count toward this batch only.
                    audioTaskManager.submit(
                        AudioUploadTask(
                            record,
                            encryptKey,
                            object : AudioSyncListener {
                                override fun onStart() {
                                    // Each event is forwarded through its own launched coroutine
                                    // on a multi-threaded dispatcher, so listeners may not receive
                                    // start and progress events in the order the task sent them.
                                    modifyFileAndNotify(record) { listener, file ->
                                        listener.uploading(file, 0)
                                    }
                                }

                                // Only progressPercent reaches listeners; the byte counts are
                                // ignored.
                                override fun onProgress(
                                    downloadedBytes: Long,
                                    totalBytes: Long,
                                    progressPercent: Int,
                                ) {
                                    modifyFileAndNotify(record) { listener, file ->
                                        listener.uploading(file, progressPercent)
                                    }
                                }

                                override fun onSuccess() {
                                    // Re-reads the record so listeners and the success list get
                                    // the monitor's current copy, falling back to the in-memory
                                    // record when the lookup returns null.
                                    scope.launch {
                                        val record =
                                            RecordFileMonitor.getRecordFileByRecordId(
                                                record.recordId ?: ""
                                            ) ?: record
                                        synchronized(recordFilesQueue) {
                                        successRecords.add(record)
                                        batchNotify { it.uploadSuccess(record) }
                                        notifyFinish(
                                            successRecords,
                                            failedRecords,
                                            recordFilesQueue.size
                                        )
                                        // Changed under the same lock as the lists, so concurrent
                                        // successes cannot lose a decrement.
                                        pendingUploadSize -= 1
                                        TraceUtil.setCounter(
                                            CounterTag.PENDING_UPLOAD_AUDIO_NUM.value,
                                            pendingUploadSize
                                        )
                                        }
                                    }
                                }

                                override fun onError(errorCode: Int, errorMsg: String) {
                                    // Unlike onSuccess, this path leaves the pending trace counter
                                    // unchanged.
                                    L.e(TAG,"upload error for recordId=${record.recordId}: code=$errorCode, msg=$errorMsg")
                                    scope.launch {
                                        val record =
                                            RecordFileMonitor.getRecordFileByRecordId(
                                                record.recordId ?: ""
                                            ) ?: record
                                        synchronized(recordFilesQueue) {
                                        failedRecords.add(record)
                                        batchNotify {
                                            it.uploadError(
                                                record,
                                                errorCode.toString(),
                                                errorMsg
                                            )
                                        }
                                        notifyFinish(
                                            successRecords,
                                            failedRecords,
                                            recordFilesQueue.size                                        )
                                        }
                                    }
                                }
                            },
                        )
                    )
                }
            } catch (e: Exception) {
                L.e(TAG, "start error: ${e.message}", e)
                // Rethrowing CancellationException lets cancellation from shutdown end the
                // coroutine without being reported as an upload error.
                if (e is CancellationException) throw e
                // Any other exception from the launch body is reported with the encrypt-key error
                // code, wherever it was thrown, and no onFinish follows; exceptions inside task
                // callbacks are not caught here.
                statusInfo.syncStatus = SyncStatus.ERROR
                statusInfo.errorCode = AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code
                batchNotify {
                    it.onError(
                        AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code,
                        e.message ?: AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.msg
                    )
                }
            }
        }
    }

    /**
     * Notifies the caller of items in the file upload task queue.
     *
     * @param action Operations on a file.
     */
    private fun modifyFileAndNotify(
        file: RecordFile,
        action: (UploadListener, RecordFile) -> Unit,
    ) {
        scope.launch {
            // A null recordId is looked up as an empty string, and the passed file is used when no
            // stored record is found.
            val newFile = RecordFileMonitor.getRecordFileByRecordId(file.recordId ?: "") ?: file
            uploadListeners.forEach {
                action(it, newFile)
            }
        }
    }

    /**
     *Notify the caller that uploading all files in the queue has been completed.
     */
    private fun notifyFinish(
        successRecords: ArrayList<RecordFile>,
        failedRecords: ArrayList<RecordFile>,
        totalFileCount: Int
    ) {
        // Runs after every completion, but only the call whose addition makes the counts reach the
        // total sends the finish. With a total of 3, after 2 successes and 1 failure, the third
        // call sees 2 + 1 == 3 and fires.
        if ((successRecords.size + failedRecords.size) == totalFileCount) {
            // An ERROR already set for the batch is kept, so only batches without an error end in
            // FINISH.
            if (statusInfo.syncStatus != SyncStatus.ERROR) statusInfo.syncStatus = SyncStatus.FINISH
            batchNotify {
                it.onFinish(successRecords, failedRecords)
            }
            // Counts are reported only when the earphone event service and its cloud sync manager
            // are available.
            serviceOf(AbsEarphoneEventService::class)?.cloudSyncManager?.onCloudSyncInfo(
                totalFileCount,
                successRecords.size,
                failedRecords.size
            )

            L.i(
                TAG,
                "success count: ${successRecords.size} failed count: ${failedRecords.size}  total: $totalFileCount"
            )
        }
    }

    /**
     * Runs on the caller's thread over a snapshot of the listener set.
     */
    private fun batchNotify(action: (UploadListener) -> Unit) {
        uploadListeners.forEach(action)
    }

    /**
     * Upload failure batch error modification DB notification error
     */
    private fun batchModifyErrorAndNotifyFinish(
        waitingUploads: List<RecordFile>,
        successRecords: ArrayList<RecordFile>,
        failedRecords: ArrayList<RecordFile>
    ) {
        // Runs asynchronously: every record is first marked DEAL_FAILED in the database, then
        // re-read so the failed list carries the updated rows; a record not found becomes a
        // placeholder holding only its recordId.
        scope.launch {
            waitingUploads.forEach {
                updateDbAndNotify(
                    it.recordId ?: "",
                    AttributeBitmap.CommonState.DEAL_FAILED.value
                )
            }
            val newWaitingUploads = ArrayList<RecordFile>(waitingUploads.size)
            waitingUploads.forEach {
                val item = RecordFileMonitor.getRecordFileByRecordId(it.recordId ?: "") ?: RecordFile(
                    recordId = it.recordId ?: ""
                )
                newWaitingUploads.add(item)
            }
            // The total passed below is the failed list's size after this addition, and callers
            // pass an empty success list. For 3 queued records, 0 + 3 == 3, so finish always fires
            // on this path.
            failedRecords.addAll(newWaitingUploads)
            notifyFinish(
                successRecords,
                failedRecords,
                failedRecords.size
            )
        }
    }

    /**
     * 重置状态
     */
    private fun reset() {
        statusInfo.syncStatus = SyncStatus.IDLE
    }

    /**
     * Update the file status in the database and notify events.
     */
    private suspend fun updateDbAndNotify(source: String, newBitmapValue: Int) {
        // Sends only the new state bitmap for the record id; the other change fields are passed as
        // null.
        RecordFileMonitor.notifyDbChanged(
            source,
            null,
            newBitmapValue,
            null,
            null
        )
    }

    /**
     * On logout, shutdown cancels the launch and all tasks and returns the status to IDLE, so no
     * upload continues for the user who logged out.
     */
    override fun onUserLogout() {
        L.i(
            TAG,
            "onUserLogout: cancelling upload tasks and clearing state"
        )
        shutdown()
    }
}
