package com.calverex.smart.ai.audio.sync

import com.calverex.smart.ai.audio.sync.api.DownloadListener
import com.calverex.smart.ai.audio.sync.api.ttt.SyncObserver
import com.calverex.smart.ai.audio.sync.bean.ttt.TttSyncStatusInfo
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.api.service.MicroService

/**
 * The service that moves recordings' audio between the phone and the cloud: uploads of the local
 * recordings waiting for it, and downloads of cloud recordings.
 */
abstract class AbsAudioSyncService : MicroService() {

    /** The state of the upload run. */
    abstract val syncStatus: TttSyncStatusInfo

    /** Tells observer of every upload and download step until it is removed. */
    abstract fun addSyncObserver(observer: SyncObserver)

    abstract fun removeSyncObserver(observer: SyncObserver)

    /** Uploads the recordings waiting for upload, unless a run is going on. */
    abstract fun startUploadAudioAutomatically()

    abstract fun stopUploadAudio()

    /** Stops the upload run, telling its listeners the error code and message first. */
    abstract fun shutdownWithError(code: Int, msg: String)

    /** Like shutdownWithError, but only while a run is waiting or going on; true when it stopped one. */
    abstract fun shutdownUploadingIfActive(code: Int, msg: String): Boolean

    /** Downloads the record recordId, or when that is empty the stored record fileId. */
    abstract fun startDownloadAudio(fileId: Long, recordId: String?, highPriority: Boolean)

    abstract fun startDownloadAudio(recordFiles: ArrayList<RecordFile>, highPriority: Boolean)

    abstract fun addDownloadListener(listener: DownloadListener)

    abstract fun removeDownloadListener(listener: DownloadListener)
}
