/*
 * Converts a download session into a DeviceOfflineFileStatus report, mapping each file list to
 * FileDigest entries. transformData fills in the report's counts and calls transformItem for each
 * file. transformItem also records each file's modifyTime per device in fileIdMapByDevId;
 * getFileTimestamp reads these back and the clear methods drop them.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.ai.audio.utils.toTwoDecimals
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus
import com.calverex.smart.earphone.enhance.api.bean.FileDigest
import com.calverex.smart.earphone.enhance.api.bean.OfflineFilesResponse
import com.calverex.smart.earphone.enhance.note.makeFileName
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo

class DataTransformer {
    /**
     * For each device ID, maps a "<fileId>timeStamp" key to that file's modifyTime.
     */
    private val fileIdMapByDevId = mutableMapOf<String, MutableMap<String, Long>>()
    /**
     * Uses the status progress only when its fileId equals the file's fileId. Two null IDs also
     * count as equal, and any mismatch gives 0.0.
     */
    private fun calculateFileProgress(curFile: FileInfoModel?, currentFileStatusInfo: FileStatusInfo?) = if (curFile?.fileId == currentFileStatusInfo?.fileId) {
        currentFileStatusInfo?.progress?.toDouble() ?: 0.0
    } else {
        0.0
    }

    private fun createTimestampKey(fileId: String) = "${fileId}timeStamp"

    private fun getFileIdMap(devId: String): MutableMap<String, Long>? {
        return fileIdMapByDevId[devId]
    }

    private fun getOrCreateFileIdMap(devId: String): MutableMap<String, Long> {
        return fileIdMapByDevId.getOrPut(devId) { mutableMapOf() }
    }

    /**
     * Current time in whole seconds since the epoch.
     */
    private fun getTimestamp() = System.currentTimeMillis() / 1000

    private fun transformItem(
        devId: String,
        currentFileStatusInfo: FileStatusInfo? = null,
        curFile: FileInfoModel?
    ) = FileDigest().apply {
        val fileIdMap = getOrCreateFileIdMap(devId)
        if (curFile?.fileId != null && fileIdMap.containsKey(curFile.fileId).not()) {
            fileIdMap[createTimestampKey(curFile.fileId)] = curFile.modifyTime
        }
        fileId = curFile?.modifyTime ?: getTimestamp()
        progress = calculateFileProgress(curFile, currentFileStatusInfo)
        timeStamp = curFile?.modifyTime ?: getTimestamp()
        // Prefers a name built from modifyTime, using 0 when there is no file. If that gives null,
        // it uses fileId without a trailing ".dat" (e.g. "rec1.dat" gives "rec1"), or else an
        // empty string.
        fileName = (curFile?.modifyTime ?: 0L).makeFileName() ?: curFile?.fileId?.removeSuffix(".dat")
                ?: ""
        fileDuring = curFile?.duration?.toLong() ?: 0
    }

    private fun transformItems(
        devId: String,
        currentFileStatusInfo: FileStatusInfo? = null,
        files: List<FileInfoModel>
    ) = files.map { eachItem ->
        transformItem(devId, currentFileStatusInfo, eachItem)
    }.toMutableList()

    fun clearAllFileIdMaps() {
        fileIdMapByDevId.clear()
    }

    fun clearFileIdMap(devId: String) {
        fileIdMapByDevId.remove(devId)
    }

    fun getFileTimestamp(devId: String, fileId: String): Long {
        // Falls back to the current time in seconds when the device has no map or the file has no
        // recorded timestamp.
        return getFileIdMap(devId)?.get(createTimestampKey(fileId)) ?: getTimestamp()
    }

    fun transformData(
        devId: String,
        session: DownloadSessionManager.DownloadSession,
        channel: Int,
        errorCode: Int? = null
    ) = DeviceOfflineFileStatus().apply {
        status = session.downloadStatus.get()
        sessionId = session.sessionId
        this.errorCode = errorCode
        response = OfflineFilesResponse().apply {
            deviceId = devId
            this@apply.channel = channel
            apConnectState = session.apConnectState
            // Divides the reported speed by 1024 and rounds it to two decimals, so 1536 becomes
            // 1.5. Missing status info gives 0.0.
            speed = session.currentFileStatusInfo?.speed?.div(1024.0)?.toTwoDecimals() ?: 0.0
            remainingDownloadTime = session.remainingDownloadTime
            downloadedFileProgress = session.downloadedFileProgress

            // Total counts all four lists, while size leaves out the waiting list. For example, 3
            // waiting, 1 failed, 2 transforming and 4 successful give a total of 10 and a size of
            // 7. Neither count includes the current download file.
            total =
                session.toBeDownloaded.size + session.failedDownloads.size + session.transformingFiles.size + session.successfulDownloads.size
            size =
                (session.transformingFiles.size + session.failedDownloads.size + session.successfulDownloads.size)

            // Every list shares the session's single status info, so only a digest whose fileId
            // matches it gets nonzero progress.
            curFile = transformItem(
                devId,
                session.currentFileStatusInfo,
                session.currentDownloadFile
            )
            files_waiting = transformItems(
                devId,
                session.currentFileStatusInfo,
                session.toBeDownloaded
            )
            files_failed = transformItems(
                devId,
                session.currentFileStatusInfo,
                session.failedDownloads
            )
            files_transform = transformItems(
                devId,
                session.currentFileStatusInfo,
                session.transformingFiles
            )
            files_successed = transformItems(
                devId,
                session.currentFileStatusInfo,
                session.successfulDownloads
            )
        }
    }
}
