/*
 * Fans out change notifications about stored recordings to registered callbacks. Some callers pass
 * ready-made RecordUpdateInfo lists. Others pass an id: the record is then loaded from the
 * database on an IO coroutine, converted with mapTo and sent to the listeners. The listener set is
 * the only shared state, and every access to it is synchronized on the set itself. Each
 * notification loops over a copy taken under the lock, so listeners can register or unregister
 * while a notification is running.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.RecordTagsJsonCodec
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo
import com.calverex.smart.earphone.enhance.api.listener.IRecordFileUpdateCallback
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecordUpdateManager {
    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordUpdateManager"
    }
    /**
     * Because this is a set, a callback registered twice is kept, and notified, only once.
     */
    private val updateListeners: HashSet<IRecordFileUpdateCallback<List<RecordUpdateInfo>>> by lazy {
        HashSet<IRecordFileUpdateCallback<List<RecordUpdateInfo>>>()
    }
    private val dbManger: RecordDbManger by lazy {
        RecordDbManger.getInstance(MicroContext.getApplication())
    }

    /**
     * Null record id and name become empty strings. Tag names are decoded from JSON only when
     * includeTags is true; otherwise tags is null rather than an empty list.
     */
    private fun RecordFile.mapTo(includeTags: Boolean = false) = RecordUpdateInfo(
        recordId = this.recordId.orEmpty(),
        name = this.name.orEmpty(),
        cloudSyncState = this.cloudSyncStatus,
        transferState = this.getTransferStateByAttr(),
        summaryState = this.getSummaryStateByAttr(),
        translateState = this.getTranslateStateByAttr(),
        noteOfflineConvertState = this.noteOfflineConvertState,
        transcriptionStatus = this.getTranscriptionStatusByAttr(),
        summaryImageState = this.getSummaryImageStateByAttr(),
        tags = if (includeTags) RecordTagsJsonCodec.jsonToTagNames(this.tagsJson) else null,
    )

    private fun notify(updateInfos: List<RecordUpdateInfo>) {
        // The lock is held only while the set is copied, so callbacks run outside it and a slow or
        // re-entrant listener cannot block registration.
        synchronized(updateListeners) { updateListeners.toList() }.forEach {
            it.onUpdate(updateInfos)
        }
    }

    private fun notifyUpdateWithTags(updateInfos: List<RecordUpdateInfo>) {
        synchronized(updateListeners) { updateListeners.toList() }.forEach {
            it.onUpdateWitheTags(updateInfos)
        }
    }

    fun addFileRecordUpdateListener(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>) {
        synchronized(updateListeners) { updateListeners.add(callback) }
    }

    fun notifyOperate(operate: String, updateInfos: List<RecordUpdateInfo>) {
        synchronized(updateListeners) { updateListeners.toList() }.forEach {
            it.onRecordOperate(operate, updateInfos)
        }
    }

    fun notifyOperateByRecordId(operate: String, recordId: String) {
        // Each call starts its own coroutine on the IO dispatcher, so listeners are called on an
        // IO thread. Results from separate calls may arrive in any order.
        CoroutineScope(Dispatchers.IO).launch {
            // For "delete" the row may already be gone, so the code maps a fresh RecordFile
            // holding only the id instead of querying it.
            val file = if (operate == "delete") {
                RecordFile().apply {
                    this.recordId = recordId
                }
            } else {
                dbManger.getFileByRecordId(recordId)
            }
            // If the row is missing, nothing is sent to the listeners and only a log line is
            // written.
            if (file == null) {
                L.i(TAG, "notifyOperateByRecordId file is null")
                return@launch
            }
            notifyOperate(operate, listOf(file.mapTo()))
        }
    }

    fun notifySyncSuccess() {
        synchronized(updateListeners) { updateListeners.toList() }.forEach {
            it.onRecordListSyncSuccess()
        }
    }

    fun notifyUpdateByFileId(fileId: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            val file = dbManger.getFileById(fileId)
            if (file == null) {
                L.i(TAG, "notifyUpdateByFileId file is null")
                return@launch
            }
            notify(listOf(file.mapTo()))
        }
    }

    /**
     * Looks the record up by its numeric file id and sends it through onUpdateWitheTags with the
     * tag names decoded.
     */
    fun notifyUpdateTagsByRecordId(fileId: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            val file = dbManger.getFileById(fileId)
            if (file == null) {
                L.i(TAG, "notifyUpdateByRecordId file is null ")
                return@launch
            }
            notifyUpdateWithTags(listOf(file.mapTo(includeTags = true)))
        }
    }

    fun notifyUpdateWithImageUrl(fileId: Long, summaryImageUrl: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            val file = dbManger.getFileById(fileId)
            if (file == null) {
                L.i(TAG, "notifyUpdateWithImageUrl file is null")
                return@launch
            }
            // The image URL is not read from the record. The caller's value, even if null, is put
            // into a copy of the mapped info.
            notify(listOf(file.mapTo().copy(summaryImageUrl = summaryImageUrl)))
        }
    }

    /**
     * Removing a callback that was never registered leaves the set unchanged.
     */
    fun removeFileRecordUpdateListener(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>) {
        synchronized(updateListeners) { updateListeners.remove(callback) }
    }
}
