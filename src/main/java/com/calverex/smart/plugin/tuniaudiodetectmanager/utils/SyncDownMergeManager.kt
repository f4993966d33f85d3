/*
 * Gathers upload and download events from the sync SDK and passes them to one MergeResultCallback.
 * It does this through a single SyncObserver built from two listener objects. The upload listener
 * keeps a state string and the set of record ids seen while uploading. Each per-record event
 * becomes a one-item PartUpdateRecordList. Run-level upload changes go out as a
 * FileListUpdateStatus from checkSyncDownloadResult, which also checks the cloud sync switch.
 * checkNeedSendOperateEvent reads the collected ids to decide whether the caller's end block runs.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.utils

import android.text.TextUtils
import com.calverex.smart.ai.audio.sync.api.DownloadListener
import com.calverex.smart.ai.audio.sync.api.UploadListener
import com.calverex.smart.ai.audio.sync.api.ttt.SyncObserver
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsCloudSyncSwitchService
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.BusinessTypeEnum
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatus
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatusEnum
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PartUpdateRecordList
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordUpdateItem

/**
 * 上传下载进度回调统一调度管理类
 */
class SyncDownMergeManager constructor(private val resultCallback: MergeResultCallback) {

    //当前上传状态：未开始、开始上传、上传中、上传完成
    private var syncStatus = "unStart"

    //当前下载状态：未开始、开始下载、下载中、下载完成
    private var downStatus = "unStart"

    //上传过程中的record list，用来判断新增记录是否是当前超时记录time发起的新增
    private val syncRecordList: MutableSet<String> by lazy { mutableSetOf<String>() }

    // 上传错误码
    private var syncErrorCode: Int? = null

    // 下载错误码
    private var downErrorCode: Int? = null

    companion object {
        private const val TAG = "SyncDownMergeManager"
    }

    /**
     * 合并上传结果的回调
     */
    interface MergeResultCallback {
        /**
         * 上传完成的回调
         */
        fun onFileListUpdate(status: FileListUpdateStatus?)

        /**
         * 上传过程中的回调
         */
        fun onPartialFileUpdate(response: PartUpdateRecordList?)
    }

    /**
     * 上传监听器
     */
    private val uploadListener: UploadListener = object : UploadListener {
        // The state is set to error before the status is built, so checkSyncDownloadResult reports
        // SYNC_FAILED with this code unless the switch is off. The state stays error after this,
        // so later status queries keep reporting failure until onStart or uploading changes it.
        override fun onError(errorCode: Int?, errorMsg: String?) {
            syncStatus = "error"
            syncErrorCode = errorCode
            resultCallback.onFileListUpdate(checkSyncDownloadResult(BusinessTypeEnum.BUSINESS_TYPE_UPLOADING.value))
            //清除当前时间所有上传的列表
            syncRecordList.clear()
        }

        // The id set is logged before it is cleared. The finish status maps to SYNC_SUCCESS, and
        // the later reset to unStart maps to SYNC_SUCCESS too.
        override fun onFinish(succeedRecords: List<RecordFile>, failedRecords: List<RecordFile>) {
            syncStatus = "finish"
            L.d(TAG, "onFinish: $syncStatus")
            L.d(TAG, "step3UploadRecords onFinish: succeedCount=${succeedRecords.size}, " +
                    "failedCount=${failedRecords.size}, " +
                    "succeedRecordIds=[${succeedRecords.joinToString(",") { it.recordId ?: "null" }}], " +
                    "failedRecordIds=[${failedRecords.joinToString(",") { it.recordId ?: "null" }}], " +
                    "syncRecordList(size=${syncRecordList.size})=[${syncRecordList.joinToString(",")}]")
            resultCallback.onFileListUpdate(checkSyncDownloadResult(BusinessTypeEnum.BUSINESS_TYPE_UPLOADING.value))
            //清除当前时间所有上传的列表
            syncRecordList.clear()
            syncStatus = "unStart"
        }

        override fun onPause() {
            syncStatus = "pause"
            L.d(TAG, "onPause: $syncStatus")
        }

        override fun onStart() {
            syncStatus = "start"
            L.d(TAG, "onStart: $syncStatus")
        }

        // Per-record failures only send an item update and do not move the run-level state to
        // error.
        override fun uploadError(recordFile: RecordFile, errorCode: String, errorMsg: String) {
            syncStatus = "ing"
            L.d(TAG, "uploadError: $syncStatus")
            //上传完成的回调
            resultCallback.onPartialFileUpdate(mapUpdateInfo(recordFile))
        }

        override fun uploadSuccess(recordFile: RecordFile) {
            syncStatus = "ing"
            L.d(TAG, "uploadSuccess: $syncStatus")
            //上传完成的回调
            resultCallback.onPartialFileUpdate(mapUpdateInfo(recordFile))
        }

        override fun uploading(recordFile: RecordFile, progress: Int) {
            // This sends one whole-list status on the first progress event after any other state,
            // using the old state. For example, right after onStart the state is start, which
            // falls to SYNC_ING.
            if (syncStatus != "ing") {
                resultCallback.onFileListUpdate(checkSyncDownloadResult(BusinessTypeEnum.BUSINESS_TYPE_UPLOADING.value))
                //上传过程中的回调
            }
            syncStatus = "ing"
            L.d(TAG, "uploading: $syncStatus")
            // Ids are kept so that later add events can be matched against this run. Records with
            // a null id are not added.
            recordFile.recordId?.let { syncRecordList.add(it) }
            // Only the boundary progress values 0 and 100 push item updates, which keeps callbacks
            // to about two per record.
            if (progress == 0 || progress == 100) {
                L.d(TAG, "step3UploadRecords uploading: recordId=${recordFile.recordId}, " +
                        "name=${recordFile.name}, " +
                        "progress=$progress")
                resultCallback.onPartialFileUpdate(mapUpdateInfo(recordFile))
            }
        }

    }

    //将单条记录转换为更新项
    private fun mapRecordUpdateItem(recordFile: RecordFile): RecordUpdateItem {
        return RecordUpdateItem().apply {
            // The not-null assertions throw if recordId or name is null, so every record passed to
            // the mappers must have both set.
            recordId = recordFile.recordId!!
            name = recordFile.name!!
            cloudSyncStatus = recordFile.cloudSyncStatus
            transferStatus = recordFile.transferStateByAttr
            summaryStatus = recordFile.summaryStateByAttr
            translateStatus = recordFile.translateStateByAttr
            noteFileConvertState = recordFile.noteOfflineConvertState
            transcriptionStatus = recordFile.transcriptionStatusByAttr
        }
    }

    //转换单条记录的更新数据
    private fun mapUpdateInfo(recordFile: RecordFile): PartUpdateRecordList {
        return PartUpdateRecordList().apply {
            // The list always holds exactly the one converted record.
            updateList = mutableListOf<RecordUpdateItem>().apply {
                add(mapRecordUpdateItem(recordFile))
            }
        }
    }

    /**
     * 下载监听器
     */
    private val downloadListener: DownloadListener = object : DownloadListener {
        override fun downloadError(recordFile: RecordFile, errorCode: String, errorMsg: String) {
            downStatus = "ing"
            resultCallback.onPartialFileUpdate(mapUpdateInfo(recordFile))

        }

        // Batch errors forward every listed record in one update and leave downStatus unchanged.
        override fun downloadErrorBatch(recordFiles: List<RecordFile>, errorCode: Int, errorMsg: String) {
            resultCallback.onPartialFileUpdate(mapUpdateInfos(recordFiles))
        }

        /**
         * 下载完成的回调
         */
        override fun downloadSuccess(recordFile: RecordFile) {
            downStatus = "ing"
            resultCallback.onPartialFileUpdate(mapUpdateInfo(recordFile))
        }

        /**
         * 下载过程中的回调
         */
        override fun downloading(recordFile: RecordFile, downloadedBytes: Long, totalBytes: Long, progressPercent: Int) {
            downStatus = "ing"
            // As with uploads, only 0 and 100 percent produce item updates.
            if (progressPercent == 0 || progressPercent == 100) {
                resultCallback.onPartialFileUpdate(mapUpdateInfo(recordFile))
            }
        }

        /**
         * 下载结束的回调
         */
        override fun onFinish(succeedRecords: List<RecordFile>, failedRecords: List<RecordFile>) {
            downStatus = "finish"
            // Succeeded records come first, then failed ones, in one combined update.
            val totalFiles = mutableListOf<RecordFile>().apply {
                addAll(succeedRecords)
                addAll(failedRecords)
            }
            resultCallback.onPartialFileUpdate(mapUpdateInfos(totalFiles))
        }

        override fun onPause() {
            downStatus = "pause"
        }

        override fun onStart() {
            downStatus = "start"
        }
    }

    /**
     * SDK注册接收上传结果的监听器
     */
    @JvmField
    val syncObserver: SyncObserver = SyncObserver(downloadListener, uploadListener)


    /**
     * 转换批次的更新数据
     */
    private fun mapUpdateInfos(syncResults: List<RecordFile>?): PartUpdateRecordList {
        // A null or empty input yields an empty updateList rather than null.
        return PartUpdateRecordList().apply {
            updateList = mutableListOf<RecordUpdateItem>().apply {
                syncResults?.forEach {
                    add(mapRecordUpdateItem(it))
                }
            }
        }
    }

    //根据当前新增的record结果，判断是否需要停止当前的超时检测，
    fun checkNeedSendOperateEvent(
        operate: String,
        recordUpdateInfos: MutableList<RecordUpdateInfo>,
        checkEndBlock: () -> Unit
    ) {
        //判断当前操作是否是add
        if (TextUtils.equals(operate, "add")) {
            // 判断当前时间的上传是否全部完成
            //如果列表不空的情况
            if (syncRecordList.isNotEmpty()) {
                //遍历添加列表，判断是否包含在syncRecordList中
                for (recordUpdateInfo in recordUpdateInfos) {
                    // A single match skips the end block. For example, with the set holding a and
                    // b, infos containing b return early, while infos holding only c reach
                    // checkEndBlock. An empty set always runs the block. The set is cleared on
                    // upload finish or error, so afterwards every add ends the check.
                    if (syncRecordList.contains(recordUpdateInfo.recordId)) {
                        //如果包含任何一个，则直接return，不调用结束回调
                        return
                    }
                }
            }
            //如果全部不在列表中，调用结束的回调
            checkEndBlock()
        } else {
            //当前操作不是add，调用结束回调
            checkEndBlock()
        }

    }

    //请求查询当前上传下载的检测结果
    fun checkSyncDownloadResult(syncBusinessType: Int = 0): FileListUpdateStatus {
        // Both finish and unStart count as success, error counts as failure, and start, pause and
        // ing all fall through to SYNC_ING.
        return FileListUpdateStatus().apply {
            status = when {
                //上传完成
                TextUtils.equals(syncStatus, "finish") ||
                        //上传未开始
                        TextUtils.equals(syncStatus, "unStart")
                -> FileListUpdateStatusEnum.SYNC_SUCCESS.value
                //上传失败
                TextUtils.equals(syncStatus, "error") -> FileListUpdateStatusEnum.SYNC_FAILED.value
                //默认返回上传中
                else -> FileListUpdateStatusEnum.SYNC_ING.value
            }
            //错误码
            errorCode = when(status) {
                //上传失败
                FileListUpdateStatusEnum.SYNC_FAILED.value -> syncErrorCode ?: 0
                else -> 0
            }
            //检查当前同步开关的状态
            val cloudSyncSwitchService = MicroContext.findServiceByInterface<AbsCloudSyncSwitchService>(
                AbsCloudSyncSwitchService::class.java.name)
            //上传设置状态为关闭
            val switchState: Pair<CloudSyncSwitchParam, Long>? = cloudSyncSwitchService?.switchState
            // A missing service, a missing state or a disabled switch replaces any status with
            // SYNC_UN_ABLE. The error code computed above is kept, so an error with code 5 and the
            // switch off gives SYNC_UN_ABLE with code 5.
            if (switchState?.first?.enabled != true) {
                status = FileListUpdateStatusEnum.SYNC_UN_ABLE.value
            }
            // Callers that pass nothing get 0, while the upload listener always passes the
            // uploading business type.
            this.syncBusinessType = syncBusinessType
        }

    }

}
