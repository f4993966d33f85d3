/*
 * When auto-deletion is enabled, this checks the device's file list against the current user's
 * local note records. Device files that already have a local record are deleted from the device
 * over BLE and then removed from the list that is returned. filterDeletedFiles drives the steps in
 * order: it loads the local records with loadLocalNoteFiles, matches deviceUniqueId to fileId with
 * findUndeletedFiles, calls deleteDeviceFile, and finally strips the matched ids with
 * excludeDeletedFiles.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import android.text.TextUtils
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.autoDeleteNoteFile
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel

class RemoveFileChecker (private val transferHelper: DeviceFileTransferHelper) {

    companion object {
        private const val TAG = "AIBUDS_NOTE_DeviceFileDeletionHandler"
    }

    /**
     * 从列表中排除已删除的文件
     */
    private fun excludeDeletedFiles(
        deviceFiles: List<FileInfoModel>,
        deletedFiles: List<FileInfoModel>
    ): List<FileInfoModel> {
        // Files are matched by fileId only, and each device file scans the whole deleted list, so
        // every device entry that shares a matched id is dropped.
        return deviceFiles.filter { file ->
            deletedFiles.none { it.fileId == file.fileId }
        }
    }

    /**
     * 从设备文件列表中筛选出在本地数据库中有对应记录的文件
     */
    private fun findUndeletedFiles(
        deviceFiles: List<FileInfoModel>,
        localFiles: List<RecordFile>
    ): List<FileInfoModel> = deviceFiles.filter { fileInfo ->
        localFiles.any { recordFile ->
            recordFile.deviceUniqueId == fileInfo.fileId
        }
    }

    /**
     * 从本地数据库加载笔记文件列表
     */
    private suspend fun loadLocalNoteFiles(): List<RecordFile> {
        // The `!!` throws if getUserId returns null. An empty id yields no local files, so
        // filterDeletedFiles then returns the device list unchanged.
        val uid = EarphoneUtils.getUserId()!!
        if (uid.isEmpty()) return emptyList()

        // 获取所有录音文件并按用户ID过滤
        val allRecordFiles = DaoFactory.getRecordDao().queryAllRecordFiles()
            .filter { TextUtils.equals(it.uid, uid) }

        // 筛选以"note_"开头的路径文件
        return allRecordFiles.filter { it.filePath?.startsWith("note_") == true }
    }

    /**
     * 过滤设备文件，删除设备上在本地数据库中已有记录的文件
     * @return 已过滤的文件列表（不包含已删除的文件）
     */
    suspend fun filterDeletedFiles(
        devId: String,
        deviceFiles: List<FileInfoModel>
    ): List<FileInfoModel> {
        // This switch is checked first, so when it is off the input is returned as is, even an
        // empty list.
        if (!autoDeleteNoteFile) return deviceFiles

        // 1. 前置检查：空输入直接返回
        if (deviceFiles.isEmpty()) return emptyList()

        // 2. 加载数据库中的笔记文件
        val localFiles = loadLocalNoteFiles(

        ).takeIf { it.isNotEmpty() } ?: return deviceFiles

        // 3. 查找在数据库中有匹配记录的文件
        val filesToDelete = findUndeletedFiles(deviceFiles, localFiles)
            .takeIf { it.isNotEmpty() } ?: return deviceFiles

        // 4. 记录需要删除的文件
        L.i(TAG, "filterDeletedFiles find undelete file: $filesToDelete, size: ${filesToDelete.size}")

        // 5. 执行设备端文件删除
        transferHelper.deleteDeviceFile(devId, CmdChannel.BLE, filesToDelete)

        // Example: device files A, B and C, with a local record only for B. B is sent for deletion
        // and [A, C] is returned once deleteDeviceFile returns.
        return excludeDeletedFiles(deviceFiles, filesToDelete)

    }
}
