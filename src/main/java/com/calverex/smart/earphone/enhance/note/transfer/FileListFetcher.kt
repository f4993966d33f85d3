/*
 * Fetches a device's file list on a coroutine and allows at most one fetch per device at a time,
 * using a per-device AtomicBoolean as a busy flag. Each fetch claims the flag and reads the list
 * through the transfer helper. The deletion checker then filters the list, the result replaces the
 * session's toBeDownloaded list, and the callback reports the outcome.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.NoteErrorCode
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileRequest
import com.calverex.smart.sdk.device.filetrans.FileType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 文件列表获取器
 * 负责从设备获取文件列表并管理相关逻辑
 */
class FileListFetcher(
    private val transferHelper: DeviceFileTransferHelper,
    private val sessionManager: DownloadSessionManager,
    private val coroutineScope: CoroutineScope,
    // 组件依赖
    private val deletionHandler: RemoveFileChecker = RemoveFileChecker(transferHelper)
) {
    companion object {
        private const val TAG = "AIBUDS_NOTE_FileListFetcher"
    }

    /**
     * Per-device busy flag where true means idle and false means a fetch is running. Entries are
     * created on the first fetch and removed only by clearRequestState.
     */
    private val devFileListGetMap = ConcurrentHashMap<String, AtomicBoolean>()

    /**
     * 清除指定设备或所有设备的请求锁
     */
    fun clearRequestState(devId: String?) {
        // A null or blank ID clears every device's flag. A running coroutine keeps its own
        // AtomicBoolean, so after removal a new fetch for that device gets a fresh flag and can
        // run beside it.
        if (devId != null && devId.isNotBlank()) {
            devFileListGetMap.remove(devId)
        } else {
            devFileListGetMap.clear()
        }
    }

    /**
     * 获取文件列表
     * 
     * 实现过程：
     * 1. 获取或创建该设备的请求状态锁（AtomicBoolean），若已有请求在执行则直接返回错误
     * 2. 通过协程异步调用底层框架获取设备文件列表
     * 3. 请求成功后过滤已删除的文件
     * 4. 更新下载会话中的待下载文件列表
     * 5. 回调通知上层调用方结果
     * 6. 请求完成后无论成功失败都恢复请求状态为可用
     * 
     * @param devId 设备ID
     * @param callback 获取结果回调
     */
    fun fetchFileList(devId: String, callback: FileListCallback) {
        L.i(TAG, "begin fetchFileList for device: $devId")
        
        // 获取或初始化该设备的请求状态锁，true 表示空闲可请求
        val requestLock = devFileListGetMap.getOrPut(devId) { AtomicBoolean(true) }
        
        // 防重复请求：如果当前有请求正在执行中，直接返回错误
        if (!requestLock.compareAndSet(true, false)) {
            // A second call made while the flag is false is rejected through onError with the same
            // code as a real failure and is not queued.
            L.w(TAG, "fetchFileList devId=$devId request already in progress, skip")
            callback.onError(NoteErrorCode.FETCH_OFFLINE_LIST_FAILED.codeStr(), "Request already in progress for this device")
            return
        }

        coroutineScope.launch {
            try {
                // 构建请求参数，获取所有类型的文件（AnyType）
                val request = FileRequest(FileType.AnyType, 0, 0)
                // 协程内同步调用，获取远程文件列表
                val fileList = transferHelper.getDeviceFilesList(devId, request)
                // 请求成功，恢复锁以允许下一次请求
                requestLock.set(true)
                // The flag is released before filtering and the session update, so another fetch
                // for this device may start while this one finishes.
                L.i(TAG, "fetchFileList onSuccess for device: $devId size: ${fileList.size} ")
                // 过滤已删除的文件
                val filteredList = deletionHandler.filterDeletedFiles(devId, fileList)
                // 更新会话状态并通知上层调用方
                updateSessionAndNotify(devId, filteredList, callback)
            } catch (e: Exception) {
                // 请求失败，同样需要恢复锁
                requestLock.set(true)
                L.e(TAG, "fetchFileList onError for device: $devId - ${e.message}", e)
                // Exceptions from filtering, the session update or onSuccess also land here and
                // report the same error code.
                callback.onError(NoteErrorCode.FETCH_OFFLINE_LIST_FAILED.codeStr(), e.message)
            }
        }
    }

    /**
     * 更新会话并通知回调
     */
    private fun updateSessionAndNotify(devId: String, files: List<FileInfoModel>, callback: FileListCallback) {
        // Clearing first means entries from an earlier fetch are replaced, not merged, and the
        // callback receives the same filtered list.
        val session = sessionManager.getOrCreateSession(devId)
        session.toBeDownloaded.clear()
        session.toBeDownloaded.addAll(files)
        callback.onSuccess(files)
    }

    /**
     * 文件列表获取回调
     */
    interface FileListCallback {
        /**
         * 获取成功回调
         * @param files 文件列表（已过滤）
         */
        fun onSuccess(files: List<FileInfoModel>)

        /**
         * 获取失败回调
         * @param errorCode 错误码
         * @param errorMessage 错误消息
         */
        fun onError(errorCode: String, errorMessage: String?)
    }
}
