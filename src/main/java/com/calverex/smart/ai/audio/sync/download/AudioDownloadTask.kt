/*
 * Downloads one encrypted recording from its cloud URL into the earphone directory, decrypts it to
 * an mp3 beside it, and writes each phase to the database through RecordFileMonitor before calling
 * the listener. execute checks its inputs, marks the record DEALING, downloads to a temporary
 * decrypt_*.bin file with resume enabled, decrypts it, then stores the mp3 name and marks success.
 * Any failure after the start marks DEAL_FAILED and reports an error code. downloadListener must
 * be set before execute runs.
 */
package com.calverex.smart.ai.audio.sync.download

import com.calverex.smart.ai.audio.sync.api.AudioSyncListener
import com.calverex.smart.ai.audio.sync.bean.AudioFileInfo
import com.calverex.smart.ai.audio.sync.bean.AudioSyncErrorCode
import com.calverex.smart.ai.audio.sync.bean.EncryptKey
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.audio.sync.encrypt.EncryptManager
import com.calverex.smart.ai.audio.sync.mkEarphoneDir
import com.calverex.smart.ai.audio.sync.task.AbsAudioTask
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import java.io.File

/**
 * Audio Download Task
 */
internal class AudioDownloadTask(
    recordFile: RecordFile,
    val fileInfo: AudioFileInfo?,
    val encryptKey: EncryptKey?,
    var downloadListener: AudioSyncListener? = null
) : AbsAudioTask(recordFile) {

    /**
     * Falls back to an empty string when the record has no id, so log lines never show null.
     */
    val recordId: String
        get() = recordFile.recordId ?: ""
    var progress = 0
    var priority = 1;
    var state = State.WAITING

    enum class State {
        WAITING, DOWNLOADING
    }

    override suspend fun execute() {
        // Throws IllegalArgumentException with this message when no listener was assigned.
        val listener = requireNotNull(downloadListener) {
            "downloadListener must be set before execute()"
        }

        // These early exits happen before DEALING is written, so only the listener hears about
        // them and the database status is left untouched.
        if (fileInfo == null || fileInfo.fileUrl.isNullOrEmpty()) {
            L.e(
                TAG, "execute: fileInfo is null or fileUrl empty, recordId=$recordId"
            )
            listener.onError(
                AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR.code,
                AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR.msg
            )
            return
        }

        if (encryptKey == null) {
            L.e(
                TAG, "execute: encryptKey is null, recordId=$recordId"
            )
            listener.onError(
                AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DECRYPT_KEY_ERROR.code,
                AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DECRYPT_KEY_ERROR.msg
            )
            return
        }

        L.d(TAG, "step1---" + recordFile.recordId + ", " + encryptKey.encryAlgo);

        // The database is updated first and the callback runs afterwards, so observers see DEALING
        // before onStart fires.
        updateDbAndNotify(AttributeBitmap.CommonState.DEALING.value) {
            listener.onStart()
        }

        val dir = mkEarphoneDir()
        val downFileName = fileInfo.fileName.removeSuffix(".mp3")
        // For example, a fileName of "abc.mp3" gives "<dir>/decrypt_abc.bin".
        val tmpFilePath = dir.toString() + "/decrypt_" + downFileName + ".bin"
        val file = File(tmpFilePath)
        // Removes any leftover temporary file from an earlier run before downloading into that
        // path.
        if (file.exists()) {
            file.delete()
        }

        var lastReportedProgress = -1
        // Percent is sofar/total, so 512 of 2048 bytes gives 25. An unknown or zero total reports
        // 0. The listener is called only when the whole percent changes.
        val downloadResult = FileDownloader.downloadFile(fileInfo.fileUrl, file, { sofar, total ->
            val currentProgress = if (total > 0) {
                (sofar.toFloat() / total * 100).toInt().coerceIn(0, 100)
            } else {
                0
            }
            if (currentProgress != lastReportedProgress) {
                lastReportedProgress = currentProgress
                listener.onProgress(sofar, total, currentProgress)
            }
        }, supportResume = true)
        if (downloadResult == false) {
            L.e(
                TAG, "download file failed,recordId:" + recordFile.recordId
            )
            updateDbAndNotify(AttributeBitmap.CommonState.DEAL_FAILED.value) {
                listener.onError(
                    AudioSyncErrorCode.DOWNLOAD_ERROR_DOWNLOAD_FILE_ERROR.code,
                    AudioSyncErrorCode.DOWNLOAD_ERROR_DOWNLOAD_FILE_ERROR.msg
                )
            }
            return
        }

        //解密下载的文件
        val decryptedFilePath =
            tmpFilePath.replace(".bin", ".mp3").replace("decrypt_", "")
        val decryptedFile = File(decryptedFilePath)
        if (decryptedFile.exists()) {
            decryptedFile.delete()
        }
        val decryptResult = EncryptManager.decryptFile(
            file.absolutePath,
            decryptedFilePath,
            encryptKey
        )
        if (decryptResult == false) {
            L.e(
                TAG, "decrypt file failed,recordId:" + recordFile.recordId
            )
            updateDbAndNotify(AttributeBitmap.CommonState.DEAL_FAILED.value) {
                listener.onError(
                    AudioSyncErrorCode.DOWNLOAD_ERROR_DECRYPT_FILE_ERROR.code,
                    AudioSyncErrorCode.DOWNLOAD_ERROR_DECRYPT_FILE_ERROR.msg
                )
            }
            return
        }

        // 更新 DB：filePath(mp3), dealStatus=SUCCEED, 通知 UI
        recordFile.filePath = fileInfo.fileName.replace(".bin", ".mp3")
        updateDbAndNotify(AttributeBitmap.CommonState.DEAL_SUCCEED.value, isFromCloud = true) {
            listener.onSuccess()
        }
        // The encrypted temporary file is removed only on success. The failure paths return
        // earlier and leave it on disk.
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Sends the record id, status, current filePath and isFromCloud to RecordFileMonitor, with the
     * other fields null. notifyBlock runs only after that suspend call returns.
     */
    private suspend fun updateDbAndNotify(
        status: Int, isFromCloud: Boolean? = null, notifyBlock: () -> Unit
    ) {
        RecordFileMonitor.notifyDbChanged(
            recordFile.recordId ?: "", null,
            status,
            null,
            recordFile.filePath,
            isFromCloud
        )
        notifyBlock()
    }

    companion object {
        private const val TAG = "AIBUDS_CLOUD_SYNC_AudioDownloadTask"
    }
}
