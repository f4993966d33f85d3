/*
 * Exposes the recording database, deletion, sync, share-link and tag operations as a service
 * registered under its abstract API class name. Most methods start a new coroutine on an IO or
 * Default dispatcher and hand their parameters and callback to a delegate, so they return at once
 * and report results only through the callback. The database methods go to the RecordDbManger
 * singleton, and deletion, detail sync, sharing and tagging each go to their own lazily built
 * manager. Record update listeners are kept by the shared CloudSyncEventDispatcher, not by this
 * instance.
 */
package com.calverex.smart.earphone.enhance

import android.os.Build
import androidx.annotation.RequiresApi
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsRecordDbManagerService
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixItem
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixParams
import com.calverex.smart.earphone.enhance.api.bean.CountFilesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoriesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryCreateParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryResult
import com.calverex.smart.earphone.enhance.api.bean.DirectoryUpdateParam
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.FileTransferItem
import com.calverex.smart.earphone.enhance.api.bean.FileUpdateParam
import com.calverex.smart.earphone.enhance.api.bean.FilesParam
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.bean.UpdateRecordTagResultParams
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo
import com.calverex.smart.earphone.enhance.api.listener.IOperateRecordShareLinkResult
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.IRecordFileUpdateCallback
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.RecordTagManager
import com.calverex.smart.earphone.enhance.manager.ShareLinkManager
import com.calverex.smart.earphone.enhance.manager.cloudsync.CloudSyncEventDispatcher
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncDetailManager
import com.calverex.smart.earphone.enhance.manager.record.RecordDeleteManager
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The suppression covers casting callbacks declared with nullable type arguments to their non-null
 * forms. Generic types are erased at runtime, so these casts never fail and hand the same callback
 * object to the delegate.
 */
@Suppress("UNCHECKED_CAST")
@ThingService("com.calverex.smart.earphone.enhance.api.AbsRecordDbManagerService")
class RecordDbManagerServiceImpl: AbsRecordDbManagerService() {

    /**
     * Kotlin's default lazy is synchronized, so the first call from any thread creates the
     * singleton once, using the application context from MicroContext.
     */
    private val dbManger by lazy { RecordDbManger.getInstance(MicroContext.getApplication()) }
    // 录音删除管理器
    private val deleteManager by lazy { RecordDeleteManager() }
    // 录音同步详情管理器（lazy加载）
    private val syncDetailManager by lazy { RecordSyncDetailManager() }
    // ShareLinkManager（lazy加载）
    private val shareLinkManager by lazy { ShareLinkManager() }
    // RecordTagManager（lazy加载）
    private val recordTagManager by lazy { RecordTagManager() }

    companion object {
        /**
         * Every log line in this class uses this prefix.
         */
        const val TAG = "AIBUDS_RECORD_RecordDbManagerServiceImpl"
    }

    /**
     * The method returns before the work runs. Each call creates its own scope that is not stored
     * anywhere, so nothing here cancels or orders the work. Two quick addDirectory calls may
     * therefore finish in either order.
     */
    override fun addDirectory(params: DirectoryCreateParam, callback: IResultCallback) {
        // 异步执行
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.addDirectory(params, callback)
        }
    }

    override fun addFile(params: FileCreateParam, callback: IResultCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.addFile(params, callback)
        }
    }

    /**
     * Registration runs at once on the caller's thread. Listeners are held by the shared
     * dispatcher, so removing one needs the same callback object.
     */
    override fun addFileRecordUpdateListener(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>) {
        CloudSyncEventDispatcher.recordUpdateManager.addFileRecordUpdateListener(callback)
    }

    override fun batchUpdateTransfer(params: List<FileTransferItem>, callback: IResultCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.batchUpdateTransfer(params, callback)
        }
    }

    /**
     * No coroutine is started here, so deleteManager decides which thread the clearing runs on.
     * isDeleteAll is passed through unchanged.
     */
    override fun clearLocalAudioFiles(isDeleteAll: Boolean, callback: IResultCallback) {
        // 委托给 deleteManager
        deleteManager.clearAll(isDeleteAll, callback)
    }

    override fun countFiles(params: CountFilesParam, callback: IRecordCallBack<Int?>) {
        CoroutineScope(Dispatchers.IO).launch {
            // The caller's IRecordCallBack<Int?> reaches countFile as IRecordCallBack<Int>, so it
            // may still receive whatever countFile passes.
            dbManger.countFile(params, callback as IRecordCallBack<Int>)
        }
    }

    override fun directories(params: DirectoriesParam, callback: IRecordCallBack<List<DirectoryResult?>?>) {
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.getDirectoryList(params, callback as IRecordCallBack<List<DirectoryResult>>)
        }
    }

    override fun files(params: FilesParam, callback: IRecordCallBack<List<RecordTransferResultBean?>?>) {
        L.d(TAG, "files:$params")
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.getFiles(params, callback as IRecordCallBack<List<RecordTransferResultBean>>)
        }
    }

    /**
     * This method runs on the Default dispatcher, unlike the IO-based database calls. Because
     * onSuccess is inside the try block, an exception thrown by the caller's own onSuccess is also
     * caught and reported through onError with the UNKNOWN code.
     */
    override fun getAudioFilesSize(callback: IRecordCallBack<Int?>) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val count = dbManger.getAudioFilesSize()
                callback.onSuccess(count)
            } catch (e: Exception) {
                L.e(TAG, "getAudioFilesSize error: ${e.message}")
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), e.message)
            }
        }
    }

    override fun getFile(fileId: Long, amplitudeMaxCount: Int, callback: IRecordCallBack<RecordTransferResultBean?>) {
        // Unlike getFileByRecordId, this call starts no coroutine. It runs on the caller's thread,
        // and syncDetailManager decides any further threading.
        syncDetailManager.getFileWithSync(fileId, amplitudeMaxCount, callback as IRecordCallBack<RecordTransferResultBean>)
    }

    override fun getFileByRecordId(recordId: String, amplitudeMaxCount: Int, callback: IRecordCallBack<RecordTransferResultBean?>) {
        // It looks up the local database first and asks the cloud only on a miss. For example, if
        // "r1" is not stored locally, the lookup returns -1, the record is synced from the cloud,
        // and the lookup is repeated. If it now returns 42, the detail load runs for file 42.
        CoroutineScope(Dispatchers.Default).launch {
            // 先查本地
            val localFileId = dbManger.getFileIdByRecordId(recordId)
            // The value -1 from getFileIdByRecordId means no local row matches this recordId.
            if (localFileId != -1L) {
                // 本地有
                syncDetailManager.getFileWithSync(localFileId, amplitudeMaxCount, callback as IRecordCallBack<RecordTransferResultBean>)
                return@launch
            }
            // 本地没有: 向云端请求
            CloudSyncEventDispatcher.syncRecordFromCloudAndAdd(recordId, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "getFileByRecordId cloud sync failed: recordId=$recordId, code=$code")
                    // The cloud error code is passed through unchanged, but the message is always
                    // "Record not exist", whatever the cloud reported.
                    callback.onError(code, "Record not exist")
                }

                override fun onSuccess() {
                    // 云端同步成功, 重新查本地
                    val newFileId = dbManger.getFileIdByRecordId(recordId)
                    if (newFileId != -1L) {
                        syncDetailManager.getFileWithSync(newFileId, amplitudeMaxCount, callback as IRecordCallBack<RecordTransferResultBean>)
                    } else {
                        L.w(TAG, "getFileByRecordId: still not found after cloud sync, recordId=$recordId")
                        // Here the sync reported success but still no row was found. The caller
                        // gets RECORD_NOT_EXIST instead of the cloud's own code.
                        callback.onError(RecordErrorCode.RECORD_NOT_EXIST.codeStr(), "Record not exist")
                    }
                }
            })
        }
    }

    override fun getTransferRealTimeResult(fileId: String?, recordId: String?, asrId: String?, callback: IRecordCallBack<List<RecordTransferRealTimeResult>?>) {
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.getTransferRealTimeResult(fileId, recordId, asrId, callback as IRecordCallBack<List<RecordTransferRealTimeResult>>)
        }
    }

    override fun operateShareLink(
        recordId: String,
        shareType: MutableList<String>,
        expireTime: Long,
        shareStatus: Int,
        password: String?,
        callback: IOperateRecordShareLinkResult
    ) {
        // All arguments, including the nullable password, go to shareLinkManager unchanged. The
        // result comes back only through IOperateRecordShareLinkResult.
        CoroutineScope(Dispatchers.Default).launch {
            shareLinkManager.operateShareLink(recordId, shareType, expireTime, shareStatus, password, callback)
        }
    }

    override fun removeDirectory(directoryId: Long, callback: IResultCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.deleteDirectoryById(directoryId, callback)
        }
    }

    override fun removeFile(params: RemoveParam, callback: IResultCallback) {
        // 委托给 deleteManager
        deleteManager.removeFile(params, callback)
    }

    override fun removeFileList(params: List<RemoveParam?>, callback: IResultCallback) {
        // 委托给 deleteManager
        deleteManager.removeFileList(params.filterNotNull(), callback)
    }

    override fun removeFileRecordUpdateListener(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>) {
        CloudSyncEventDispatcher.recordUpdateManager.removeFileRecordUpdateListener(callback)
    }

    override fun saveSummaryResult(fileId: Long, text: String, callback: IResultCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.saveSummaryResult(fileId, text, callback)
        }
    }

    override fun saveTransferResult(
        fileId: Long,
        text: String,
        callback: IResultCallback
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.saveTransferResult(fileId, text, callback)
        }
    }

    override fun searchAudioMix(params: AudioSearchMixParams, callback: IRecordCallBack<ArrayList<AudioSearchMixItem>>) {
        // This runs on the caller's thread, and recordTagManager decides any background work.
        recordTagManager.searchAudioMix(params, callback)
    }

    override fun updateDirectory(params: DirectoryUpdateParam, callback: IResultCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.updateDirectory(params, callback)
        }
    }

    override fun updateFile(params: FileUpdateParam, callback: IResultCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            dbManger.updateFile(params, callback)
        }
    }

    /**
     * The annotation only lints callers. Code running below API level 24 must check the version
     * before calling this.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun updateRecordTagResult(params: UpdateRecordTagResultParams, callback: IResultCallback) {
        recordTagManager.updateRecordTagResult(params, callback)
    }

    override fun updateTransferRealTimeResult(asrId: Long, text: String?, asr: String?, translate: String?, callback: IResultCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            // The nullable text, asr and translate values go to the database manager as they are.
            // How a null is treated there decides whether a column is cleared or left alone.
            dbManger.updateTransferRealTimeResult(asrId, text, asr, translate, callback)
        }
    }
}
