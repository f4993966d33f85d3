package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.ai.db.entity.RecordTransferResult
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.utils.mkEarphoneDir
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.channelFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class RecordDbManger {
    private val TAG = "AIBUDS_RECORD_RecordDbManger"


    /**
     * Serializes every DAO write made through this instance so read-then-write sequences, as in
     * saveTransferResult, do not interleave. Writes through another instance are not covered.
     */
    private val mutex = Mutex()


    suspend fun setStatus(fileId: Long, status: Int) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                currentUidDao.setStatus(fileId, status)
            }
        }
    }



    @Deprecated(message = "REMOVE, Replace by mqtt")
    suspend fun setTransfer(fileId: Long, transfer: Int) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                currentUidDao.setTransfer(fileId, transfer)
                currentUidDao.setUpdateAt(fileId, System.currentTimeMillis())
                L.i(TAG, "setTransfer fileId:$fileId transfer:$transfer")
            }
        }
    }


    suspend fun setCloudTranscription(fileId: Long, cloudTranscription: Int) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                currentUidDao.setCloudTranscription(fileId, cloudTranscription)
                currentUidDao.setUpdateAt(fileId, System.currentTimeMillis())
                L.i(TAG, "setCloudTranscription fileId:$fileId cloudTranscription:$cloudTranscription")
            }
        }
    }

    suspend fun saveTransferResult(
        fileId: Long,
        text: String,
        callback: IResultCallback
    ) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    // No earphone directory available: nothing is saved
                    val dir = mkEarphoneDir() ?: return@withContext
                    // The millisecond timestamp gives each save of the same fileId a new file
                    // name. The database row points at the newest one.
                    val savePath = "${dir.absolutePath}$fileId" + "_" + System.currentTimeMillis() + "_transfer"
                    writeToFile(savePath, text)
                    val savePathWithProtocol = "file://$savePath"
                    // Updates the existing transfer-result row if there is one, otherwise inserts
                    // it, so each fileId keeps at most one row.
                    if (currentUidDao.findTransferResultByFileId(fileId) != null) {
                        currentUidDao.saveTransferResult(fileId, savePathWithProtocol)
                    } else {
                        currentUidDao.insertTransferResult(
                            RecordTransferResult(
                                fileId = fileId,
                                path = savePathWithProtocol
                            )
                        )
                    }

                    // If no record row exists, the flag is skipped but onSuccess is still
                    // reported.
                    currentUidDao.getRecordFileById(fileId)?.also {
                        it.cloudTranscription = true
                        currentUidDao.updateRecordFile(it)
                    }
                    callback.onSuccess()
                    L.i(TAG, "saveTransferResult success")
                } catch (e: SQLiteException) {
                    L.e(TAG, "saveTransferResult $e", e)
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
                }
            }
        }
    }

    suspend fun setVisit(fileId: Long, visit: Int) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                currentUidDao.setVisit(fileId, visit)
            }
        }
    }

    @Deprecated(message = "The old software deletion logic, the new logic uses clearFilePaths to clear paths and asynchronously delete physical files")
    fun softDeleteRecords(ids: List<Long>): Flow<Boolean> = channelFlow {
        withContext(Dispatchers.IO) {
            try {
                mutex.withLock {
                    currentUidDao.softDeleteRecords(ids)
                }
                // Sent outside the lock, so a slow collector never holds up other writes.
                send(true)
            } catch (e: SQLiteException) {
                send(false)
            }
        }
        // Emits exactly one value and then closes, which lets awaitClose return at once.
        close()
        awaitClose()
    }

}
