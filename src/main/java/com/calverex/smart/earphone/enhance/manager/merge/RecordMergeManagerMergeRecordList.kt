/*
 * Merges several recordings into one record. It queries the given ids, checks the network, syncs
 * from the cloud where needed, uploads and downloads what is missing, joins the mp3 files and
 * amplitudes in order, then reports the merged record and saves its data. A false or null result
 * from any step ends the run at that point. On a success signal it announces SUCCESS and deletes
 * the source recordings in a separate coroutine. The run reads and writes state on the
 * RecordMergeManager receiver, such as mergeRecordId, mergeStatus and currentMergeJob.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.enums.MergeError
import com.calverex.smart.earphone.enhance.utils.randomAlphaNumeric
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun RecordMergeManager.mergeRecordListBody(recordIds: List<String>) {
    try {
        if (recordIds.isEmpty()) {
            notifyError(MergeError.EMPTY_IDS)
            return
        }

        // Step 1-2: 准备录音 + 同步到最新
        updateMergeStateAndNotify(1, progressPercent = 0)
        // A null result stops the run here. This body calls no notifyError of its own for it, nor
        // for the network, sync, upload, download and mp3 steps below.
        val syncedList = step0QueryDb(recordIds)
        if (syncedList == null) {
            return
        }

        if (!step2CheckNetwork()) {
            return
        }

        // The later steps use records, not syncedList.
        val records = stepSyncRecordsFromCloudIfNeeded(recordIds, syncedList)
        if (records == null) {
            return
        }

        // Step 3: 上传录音
        val recordsNeedUpload = step2FindNeedUploadRecords(records)
        if (!step3UploadRecords(recordsNeedUpload)) {
            return
        }

        // Step 4: 下载缺失文件
        val recordsNeedDownload = step4FindMissingFiles(records)
        // Progress moves to 10 only when files must be downloaded. With nothing missing it stays
        // at 0 until the merge starts.
        if (recordsNeedDownload.isNotEmpty()) {
            updateMergeStateAndNotify(1, 10, progressPercent = 10)
        }
        if (!step5DownloadMissingFiles(recordsNeedDownload)) {
            return
        }

        // Step 5: 合并 mp3 文件
        val mergeRecordId = "ej_PHONE_MERGE00${randomAlphaNumeric()}_${System.currentTimeMillis()}"
        this.mergeRecordId = mergeRecordId
        updateMergeStateAndNotify(1, 20, progressPercent = 50)

        val localFile = "$mergeRecordId.mp3"
        // The record shell is built before the mp3 exists. A null shell aborts with
        // CREATE_MERGED_RECORD_FAILED before any file is written.
        val recordFile = createMergedRecordFileShell(mergeRecordId, localFile, records)
        if (recordFile == null) {
            notifyError(MergeError.CREATE_MERGED_RECORD_FAILED, "create merged RecordFile failed")
            return
        }

        val targetDir = File(MicroContext.getApplication().filesDir, "earphone")
        if (!targetDir.exists()) targetDir.mkdirs()
        // The output is written to filesDir/earphone under the same localFile name that was passed
        // to the shell.
        val outputPath = File(targetDir, localFile).absolutePath

        val mergedPath = step6MergeMp3ByOrder(records, outputPath)
        if (mergedPath == null) {
            return
        }
        L.i("AIBUDS_RECORD_RecordMergeManager", "mergeRecordList: mp3 merged, path=$mergedPath")

        // Amplitudes are set before recordFile is passed to the report step.
        recordFile.amplitudes = step6MergeAmplitudesByDuration(records)

        // Step 6: 上报合并结果
        val reportSuccess = step7ReportMergedRecord(recordFile, recordIds)
        L.i("AIBUDS_RECORD_RecordMergeManager", "mergeRecordList: API result=$reportSuccess, recordId=${recordFile.recordId}")
        if (!reportSuccess) {
            notifyError(MergeError.MERGE_REPORT_FAILED)
            return
        }

        // 构建并保存录音数据，等待结果回调
        val service = recordDataSyncService
        // A missing service, a null flow, or a flow that emits nothing leaves successFromSignal
        // false, and the run falls through to MERGE_REPORT_FAILED.
        if (service != null) {
            val flow = service.buildAndSaveRecordDataByFileId(recordFile)
            var successFromSignal = false
            flow?.collect { success ->
                if (success) {
                    L.d("AIBUDS_RECORD_RecordMergeManager", "mergeRecordList: signal SUCCESS")
                } else {
                    L.e("AIBUDS_RECORD_RecordMergeManager", "mergeRecordList: signal FAILED")
                }
                // Only the last emitted value counts, so emissions of true then false end as
                // false.
                successFromSignal = success
            }
            if (successFromSignal) {
                // Because this is launched in mergeScope, the function returns at once. The
                // finally block can clear currentMergeJob before the SUCCESS notification runs.
                mergeScope.launch {
                    updateMergeStateAndNotify(
                        status = MergeStatus.SUCCESS,
                        recordId = recordFile.recordId ?: mergeRecordId,
                        progressPercent = 100
                    )
                    // Without a recordId, SUCCESS is still announced using mergeRecordId, but the
                    // source deletion is skipped.
                    val mergedFileId = recordFile.recordId ?: return@launch
                    val service2 = MicroContext.findServiceByInterface<RecordDataSyncService>(
                        RecordDataSyncService::class.java.name
                    )
                    // A failed lookup only logs a warning, since success was already announced and
                    // the sources are kept.
                    if (service2 == null) {
                        L.w(
                            "AIBUDS_RECORD_RecordMergeManager",
                            "mergeRecordList: deleteMissionSource, RecordDataSyncService not found"
                        )
                        return@launch
                    }
                    withContext(Dispatchers.IO) {
                        // Stops before deletion if the launched job was cancelled by now.
                        currentCoroutineContext().ensureActive()
                        val source = recordIds.toList()
                        L.i(
                            "AIBUDS_RECORD_RecordMergeManager",
                            "mergeRecordList: deleteMissionSource, size=${source.size}, mergedFileId=$mergedFileId"
                        )
                        runCatching {
                            service2.deleteMissionSource(source, mergedFileId)
                        }.onSuccess { success ->
                            L.i(
                                "AIBUDS_RECORD_RecordMergeManager",
                                "mergeRecordList: deleteMissionSource result=$success, size=${source.size}, mergedFileId=$mergedFileId"
                            )
                        }.onFailure { throwable ->
                            if (throwable is CancellationException) {
                                // Cancellation is rethrown so runCatching does not swallow it. Any
                                // other error is only logged.
                                throw throwable
                            }
                            L.e(
                                "AIBUDS_RECORD_RecordMergeManager",
                                "mergeRecordList: deleteMissionSource error, size=${source.size}, mergedFileId=$mergedFileId",
                                throwable
                            )
                        }
                    }
                }
                return
            }
        }
        notifyError(MergeError.MERGE_REPORT_FAILED)
    } catch (e: Exception) {
        // On cancellation mergeStatus is set to 2 and the exception is rethrown, so the caller's
        // coroutine ends cancelled instead of reporting MERGE_FAILED.
        if (e is CancellationException) {
            mergeStatus = 2
            throw e
        }
        // Any other exception from a step becomes MERGE_FAILED, carrying its message.
        L.e("AIBUDS_RECORD_RecordMergeManager", "mergeRecordList error", e)
        notifyError(MergeError.MERGE_FAILED, e.message)
    } finally {
        // Clears the manager's job reference on every exit, including early returns and
        // cancellation.
        currentMergeJob = null
    }
}
