package com.calverex.sdk.device.filetrans

import android.text.TextUtils
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.ble.IThingBleManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileResponse
import com.calverex.smart.sdk.device.filetrans.FileTransferListener
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class FileTransferImpl {





    private val udpClients = ConcurrentHashMap<String, Long>()
    private val listeners = ConcurrentHashMap<String, FileTransferListener>()
    private val transferModes = ConcurrentHashMap<String, Int>()
    private val tcpClientIds = ConcurrentHashMap<String, Long>()
    private val logTag = "FileTransferMesh"
    private val defaultErrorCode = "ERROR"
    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val fileListLock = Mutex()
    private val bleLock = Mutex()
    private val fileListCallbacks: MutableMap<String, IThingResultCallback<List<FileInfoModel>>> = ConcurrentHashMap()
    private val activeFileInfos: MutableMap<String, FileInfoModel> = ConcurrentHashMap()
    private var transferMode = ActiveTransferMode.NONE
    private val responseCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>> = ConcurrentHashMap()
    private val deleteCallbacks: MutableMap<String, IThingResultCallback<List<FileResponse>>> = ConcurrentHashMap()



    enum class ActiveTransferMode {
        NONE, AP, UDP, TCP
    }






    private suspend fun handleFileListResponse(devId: String, data: Any?) {
        if (data !is List<*>) {
            L.e(logTag, "File list response for device $devId is not a List type")
            // The safe call means nothing is invoked when no callback is waiting for this device.
            removeCallback(fileListCallbacks, fileListLock, devId)?.onError(defaultErrorCode, "data parse")
            return
        }
        val fileInfoList = ArrayList<FileInfoModel>()
        data.forEach { item ->
            if (item is FileInfoModel) {
                fileInfoList.add(item)
            }
        }
        // Any element that is not a FileInfoModel, null included, makes the sizes differ, so one
        // bad item fails the whole list instead of silently dropping it.
        if (fileInfoList.size != data.size) {
            L.e(logTag, "File list response for device $devId contains non-FileInfoModel elements")
            removeCallback(fileListCallbacks, fileListLock, devId)?.onError(defaultErrorCode, "data parse")
            return
        }
        // Cleared first so the map holds only the latest listing; with duplicate names, the last
        // entry wins.
        activeFileInfos.clear()
        fileInfoList.forEach { fileInfo ->
            if (TextUtils.isEmpty(fileInfo.fileName)) {
                // The name is filled in before it is used as the key, and the change also shows in
                // the list handed to onSuccess.
                fileInfo.fileName = fileInfo.fileId // 如果 fileName 为空，使用 fileId 作为 fileName
            }
            activeFileInfos[fileInfo.fileName] = fileInfo
        }
        L.i(logTag, "Handling file list response for device $devId: $fileInfoList")
        removeCallback(fileListCallbacks, fileListLock, devId)?.onSuccess(fileInfoList)
    }

    /**
     * Same checks as the file list; delete callbacks are always paired with bleLock, so
     * registration must use the same lock.
     */
    private suspend fun handleDeleteFileResponse(devId: String, data: Any?) {
        if (data !is List<*>) {
            L.e(logTag, "Delete file response for device $devId is not a List type")
            removeCallback(deleteCallbacks, bleLock, devId)?.onError(defaultErrorCode, defaultErrorCode)
            return
        }
        val fileResponseList = ArrayList<FileResponse>()
        data.forEach { item ->
            if (item is FileResponse) {
                fileResponseList.add(item)
            }
        }
        if (fileResponseList.size != data.size) {
            L.e(logTag, "Delete file response for device $devId contains non-DeleteOrStopFileAck elements")
            removeCallback(deleteCallbacks, bleLock, devId)?.onError(defaultErrorCode, defaultErrorCode)
            return
        }
        L.i(logTag, "Handling delete file response for device $devId: $fileResponseList")
        removeCallback(deleteCallbacks, bleLock, devId)?.onSuccess(fileResponseList)
    }

    /**
     * Gets the BLE manager instance via plugin mechanism
     */
    private fun getBleManager(): IThingBleManager? {
        // Yields null when no BLE plugin service is available.
        val bleProvider = PluginManager.service(IThingBlePlugin::class.java)
        return bleProvider?.getThingBleManager()
    }

    /**
     * Closes the active transport under the instance lock
     */
    @Synchronized
    fun resetFileOffsets() {
        closeTransport()
    }


    /**
     * Registers a callback for the device's file-ready response
     * @param session The file transfer session
     * @param fileInfo The file information model
     */
    private fun waitForFileReadyResponse(
        session: FileTransferTask,
        fileInfo: FileInfoModel
    ) {
        // Registration runs later on the IO dispatcher, so this method returns before the callback
        // is stored.
        scope.launch {
            registerCallback(responseCallbacks, httpLock, session.devId, FileReadyCallback(this@FileTransferImpl, session, fileInfo))
        }
    }

}
