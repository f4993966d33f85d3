/*
 * Converts base64 note recordings into mp3 files on a limited parallel executor, stores each
 * file's conversion state in the database, then uploads the results to the cloud. startAll and
 * startSingle queue RecordFiles into needReTransferNodeFiles and run executeItem for each one, and
 * every finished item appends its fileId to recordFileIds. Upload happens either after a whole
 * startAll batch completes, or through requestSync once transferEnd is set and the finished count
 * matches the queued count. syncToCloudInternalUnlocked then clears this shared state so the next
 * transfer starts counting from zero.
 */
package com.calverex.smart.earphone.enhance.note.convert

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.cloudsync.CloudSyncEventDispatcher
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncManager
import com.calverex.smart.earphone.enhance.note.getAmplitudeFilePath
import com.calverex.smart.earphone.enhance.note.mkEarphoneNoteDir
import com.calverex.smart.earphone.enhance.utils.LimitedParallelExecutor
import com.calverex.stencil.app.GlobalConfig
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NoteFileConvertManager {
    /**
     * Written by callers and read by the sync condition; it is reset to false after every upload.
     */
    @Volatile
    private var transferEnd = false
    internal val TAG = "AIBUDS_NOTE_NoteFileConvertManager"
    /**
     * Every file queued since the last upload; its size is the target count for the sync
     * condition.
     */
    private var needReTransferNodeFiles = mutableListOf<RecordFile>()
    /**
     * Holds one entry per finished item, success or failure, so its size counts completions rather
     * than distinct ids.
     */
    internal val recordFileIds by lazy { CopyOnWriteArrayList<Long?>() }
    private val executor by lazy { LimitedParallelExecutor() }
    internal val earphoneDir by lazy { File(MicroContext.getApplication().filesDir, "earphone") }
    internal val noteDir by lazy { mkEarphoneNoteDir() }

    private val syncMutex by lazy { Mutex() }
    private val syncCoordinator by lazy {
        SyncCoordinator(
            mutex = syncMutex,
            onSync = {
                syncToCloudInternalUnlocked()
            }
        )
    }

    /**
     * 单个文件转换
     */
    private fun executeItem(item: RecordFile): Deferred<Boolean> = executor.execute {
        // Items without a source name or record id fail at once, before any state update or id
        // tracking.
        val fileName = item.deviceUniqueId ?: return@execute false
        val recordId = item.recordId ?: return@execute false
        L.i(TAG, "start fileName: $fileName")
        val base64File = File(noteDir, fileName)
        // startAll drops empty paths, startSingle does not; a null path ends this item as failed.
        val mp3File = item.filePath?.let { File(earphoneDir, it) }
        // 文件已存在则删掉重新生成一个
        if (mp3File?.exists() == true) {
            mp3File.delete()
        }
        mp3File?.createNewFile()
        // Stored amplitudes take priority; otherwise a path derived from the record id is used.
        val amplitudeData = item.amplitudes ?: getAmplitudeFilePath("note", recordId)
        // A null mp3 target short-circuits to false without running the converter.
        val result = mp3File != null && FileConverter(amplitudeData)
            .convertMp3File(
                item.deviceId ?: "",
                item.audioFormat ?: 1,
                base64File,
                mp3File,
                parallelParts = FileConverter.DEFAULT_PARALLEL_PARTS
            )
        // 删除 base64 源文件
        if (!GlobalConfig.DEBUG && result) {
            base64File.delete()
        }

        // State codes: 1 is set before conversion starts, 0 marks success and 2 marks failure.
        if (result) {
            // 已经成功转 mp3
            updateConvertManager(item, 0)
        } else {
            L.e(TAG, "${item.name} transfer mp3 failure, delete file")
            updateConvertManager(item, 2)
        }

        // Failed items are counted too, so one failure cannot stall the count-based sync.
        recordFileIds.add(item.fileId)
        L.i(TAG, "end fileName: $fileName")
        result
    }

    private fun requestSync() {
        syncCoordinator.requestSync(
            scope = executor,
            shouldSync = {
                transferEnd && recordFileIds.size == needReTransferNodeFiles.size
            }
        )
    }

    /**
     * 上传已经转换的 mp3 文件
     */
    internal suspend fun syncToCloud() {
        syncMutex.withLock { syncToCloudInternalUnlocked() }
    }

    /**
     * 上传已经转换的 mp3 文件（调用方已持有 [syncMutex]）。
     */
    internal suspend fun syncToCloudInternalUnlocked() {
        L.i(TAG, "syncToCloud, size:" + recordFileIds.size)
        RecordSyncManager.findAndUploadRecords()
        transferEnd = false
        recordFileIds.clear()
        needReTransferNodeFiles.clear()
        syncCoordinator.reset()
    }

    /**
     * 更新 file 的转换状态
     */
    internal fun updateConvertManager(file: RecordFile, state: Int) {
        // The state bit is written into the in-memory file first, because the database write and
        // cloud notification run later on the executor.
        AttributeBitmap(file.extAttribute).apply { setNoteOfflineConvertState(state) }
            .let {
                file.extAttribute = it.value
            }
        executor.launch {
            val context = MicroContext.getApplication()
            RecordDbManger.getInstance(context).updateRecordFile(file)
            file.fileId?.let {
                CloudSyncEventDispatcher.recordUpdateManager.notifyUpdateByFileId(it.toLong())
            }
        }
    }

    fun setTransferEnd() {
        transferEnd = true
        requestSync()
    }

    /**
     * 开始转换所有 base64 文件
     */
    fun startAll(input: List<RecordFile>) {
        if (input.isEmpty()) return
        // All input is recorded, including entries dropped by the next filter.
        needReTransferNodeFiles.addAll(input)
        // 开始转换
        val data = input.filter { !it.filePath.isNullOrEmpty() }
        val list = mutableListOf<Deferred<Boolean>>()
        data.forEach { item ->
            updateConvertManager(item, 1)
            val actionResult = executeItem(item)
            list.add(actionResult)
        }

        // The upload waits for every conversion in this batch, whatever their results.
        executor.launch {
            list.awaitAll()
            syncToCloud()
        }
    }

    /**
     * 开始转换单个 base64 文件
     */
    fun startSingle(item: RecordFile, transferEnd: Boolean, itemResultBlock: (Boolean) -> Unit) {
        needReTransferNodeFiles.add(item)
        // Only true is applied; false leaves any earlier end flag in place.
        if (transferEnd) {
            this.transferEnd = true
        }
        executor.launch {
            updateConvertManager(item, 1)
            // The callback gets the item's result before a sync is requested.
            val result = executeItem(item).await()
            itemResultBlock(result)
            requestSync()
        }
    }
}
