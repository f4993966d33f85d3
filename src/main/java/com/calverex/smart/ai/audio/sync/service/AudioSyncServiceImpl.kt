/*
 * Implements the audio sync service by handing each call to one of two singleton managers. Uploads
 * and their status go to AudioUploadManager; downloads and download listeners go to
 * AudioDownloadManager. The class holds no state of its own. An observer is wired to both managers
 * at once, so adding or removing one changes upload and download reporting together.
 */
package com.calverex.smart.ai.audio.sync.service

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.api.DownloadListener
import com.calverex.smart.ai.audio.sync.api.ttt.SyncObserver
import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.ai.audio.sync.bean.ttt.TttSyncStatusInfo
import com.calverex.smart.ai.audio.sync.download.AudioDownloadManager
import com.calverex.smart.ai.audio.sync.upload.AudioUploadManager
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.launch

/** The audio sync service: uploads through AudioUploadManager, downloads through AudioDownloadManager. */
@ThingService("com.calverex.smart.ai.audio.sync.AbsAudioSyncService")
class AudioSyncServiceImpl : AbsAudioSyncService() {

    /**
     * A copy of the manager's status, so a held result does not follow later changes to that
     * status.
     */
    override val syncStatus: TttSyncStatusInfo
        get() = TttSyncStatusInfo(AudioUploadManager.statusInfo.copy())

    override fun addSyncObserver(observer: SyncObserver) {
        AudioUploadManager.setListener(observer.syncListener)
        AudioDownloadManager.addDownloadListener(observer.downloadListener)
    }

    override fun removeSyncObserver(observer: SyncObserver) {
        AudioUploadManager.removeListener(observer.syncListener)
        AudioDownloadManager.removeDownloadListener(observer.downloadListener)
    }

    override fun startUploadAudioAutomatically() {
        AudioUploadManager.start()
    }

    override fun stopUploadAudio() {
        AudioUploadManager.shutdown()
    }

    override fun shutdownWithError(code: Int, msg: String) {
        AudioUploadManager.shutdownWithError(code, msg)
    }

    override fun shutdownUploadingIfActive(code: Int, msg: String): Boolean {
        val status = AudioUploadManager.statusInfo.syncStatus
        // Only WAITING and IN_PROGRESS count as active. IDLE, FINISH and ERROR return false
        // without shutting anything down.
        if (status != SyncStatus.WAITING && status != SyncStatus.IN_PROGRESS) return false
        AudioUploadManager.shutdownWithError(code, msg)
        return true
    }

    override fun startDownloadAudio(fileId: Long, recordId: String?, highPriority: Boolean) {
        // A non-empty recordId wins, and fileId is looked up only when recordId is null or empty.
        if (!recordId.isNullOrEmpty()) {
            AudioDownloadManager.startDownloadAudio(recordId, highPriority)
            return
        }
        // A negative fileId starts nothing.
        if (fileId < 0) return
        AudioDownloadManager.scope.launch {
            // The database lookup runs on the download manager's IO scope, and an unknown fileId
            // starts nothing.
            val recordFile = DaoFactory.getRecordDao().getRecordFileById(fileId) ?: return@launch
            // start launches its own coroutine, so this only queues the run.
            AudioDownloadManager.start(arrayListOf(recordFile), highPriority)
        }
    }

    override fun startDownloadAudio(recordFiles: ArrayList<RecordFile>, highPriority: Boolean) {
        AudioDownloadManager.start(recordFiles, highPriority)
    }

    override fun addDownloadListener(listener: DownloadListener) {
        AudioDownloadManager.addDownloadListener(listener)
    }

    override fun removeDownloadListener(listener: DownloadListener) {
        AudioDownloadManager.removeDownloadListener(listener)
    }
}
