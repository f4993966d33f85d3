/*
 * Merges several stored recordings into one new MP3 record. mergeRecordList launches one coroutine
 * that runs the step functions in a fixed order: load the rows, pull down rows marked for cloud
 * sync, upload local rows, download missing audio, merge amplitude data and MP3 bytes, store the
 * new row, then report it to the server. A step that fails calls notifyError and returns null or
 * false, and the coroutine then returns early. Progress lives in the shared volatile status fields
 * and reaches one IMergeStatusListener through updateMergeStateAndNotify. Only one merge job is
 * tracked, and starting or cancelling a merge replaces it.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import com.calverex.smart.ai.audio.impl.amplitude.AmplitudeDurationWeightedMerger
import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.utils.ThingNetworkUtils
import com.calverex.smart.earphone.enhance.R
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent
import com.calverex.smart.earphone.enhance.api.enums.MergeError
import com.calverex.smart.earphone.enhance.api.listener.IMergeStatusListener
import com.calverex.smart.earphone.enhance.api.listener.ISessionLifecycle
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.common.handler.SessionLifecycleRegistry
import com.calverex.smart.earphone.enhance.common.mp3.Mp3FrameHeaderParser
import com.calverex.smart.earphone.enhance.common.mp3.Mp3MergeHelper
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncDetailManager
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.earphone.enhance.utils.getCurrentGid
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object RecordMergeManager : ISessionLifecycle() {

    private const val TAG = "AIBUDS_RECORD_RecordMergeManager"

    // 0 = idle, 3 = failed
    @Volatile internal var mergeStatus: Int = 0
    /**
     * Progress, sub-status and error code are rewritten on every updateMergeStateAndNotify call,
     * so a value not passed there is reset to null.
     */
    @Volatile private var mergeProgress: Int? = null
    @Volatile private var mergeSubStatus: Int? = null
    @Volatile private var mergeErrorCode: Int? = null
    /**
     * Only one listener is held; setting a new one replaces the previous one.
     */
    @Volatile private var mergeStatusListener: IMergeStatusListener? = null
    /**
     * Set at the start of each merge job and kept after success, failure or cancel; only
     * onUserLogout clears it.
     */
    @Volatile internal var mergeRecordId: String? = null

    /**
     * Kept so that a new merge, a cancel or a logout can cancel the running merge.
     */
    @Volatile internal var currentMergeJob: Job? = null

    /**
     * SupervisorJob keeps the scope usable after one merge coroutine fails, and Dispatchers.IO
     * lets the steps do blocking file and database work.
     */
    internal val mergeScope: CoroutineScope =
        CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        // Runs on first access of the object, which registers it to receive onUserLogout.
        SessionLifecycleRegistry.register(this)
    }

    internal val dbManger: RecordDbManger by lazy { RecordDbManger.getInstance(MicroContext.getApplication()) }

    /**
     * The lookup can return null, and lazy caches that null, so later calls do not retry it;
     * step3UploadRecords then reports UNKNOWN_ERROR.
     */
    internal val recordDataSyncService: RecordDataSyncService? by lazy {
        MicroContext.getServiceManager().findServiceByInterface(RecordDataSyncService::class.java.name)
    }

    /**
     * Cached the same way; a null here makes step5DownloadMissingFiles report UNKNOWN_ERROR when
     * files are missing.
     */
    private val audioSyncService: AbsAudioSyncService? by lazy {
        MicroContext.getServiceManager().findServiceByInterface(AbsAudioSyncService::class.java.name)
    }

    fun mergeRecordList(
        recordIds: List<String>,
        callback: IResultCallback,
    ) {
        L.i(TAG, "mergeRecordList: recordIds=$recordIds")
        // The callback only confirms that the request was taken; the merge result arrives later
        // through the status listener.
        callback.onSuccess()
        // Any earlier merge is cancelled before the new job replaces it in currentMergeJob.
        currentMergeJob?.cancel()
        currentMergeJob = mergeScope.launch {
            // The current time in milliseconds becomes both the new record id and part of the file
            // name; an id of 12345 gives merged_12345.mp3.
            val mergeRecordId = System.currentTimeMillis().toString()
            // The local val shadows the object field, so the qualified name is needed to publish
            // the id for getMergeStatus.
            this@RecordMergeManager.mergeRecordId = mergeRecordId
            try {
                updateMergeStateAndNotify(1)

                val queryRecordFiles = step0QueryDb(recordIds) ?: return@launch
                val syncedRecordFiles = stepSyncRecordsFromCloudIfNeeded(recordIds, queryRecordFiles) ?: return@launch
                // Rows are merged by recording time; sortedBy is stable, so records with equal
                // times keep the requested order.
                val sortedRecordFiles = syncedRecordFiles.sortedBy { it.recordTime }

                // Network is checked only here, after the cloud sync step and before upload and
                // download.
                if (!step2CheckNetwork()) return@launch
                val needUploadRecords = step2FindNeedUploadRecords(sortedRecordFiles)

                if (!step3UploadRecords(needUploadRecords)) return@launch

                val missingFiles = step4FindMissingFiles(sortedRecordFiles)
                if (!step5DownloadMissingFiles(missingFiles)) return@launch

                val amplitudes = step6MergeAmplitudesByDuration(sortedRecordFiles)

                val outputFileName = "merged_$mergeRecordId.mp3"
                val targetFilePath = EarphoneUtils.getFilePath(outputFileName) ?: run {
                    notifyError(MergeError.FILE_NOT_EXIST, "output path unavailable: $outputFileName")
                    return@launch
                }
                val outputFilePath = step6MergeMp3ByOrder(sortedRecordFiles, targetFilePath) ?: return@launch
                L.i(TAG, "mergeRecordList: merged file=$outputFilePath")

                val outputFile = File(outputFilePath)
                if (!outputFile.exists()) {
                    notifyError(MergeError.FILE_NOT_EXIST, "merged file not exist: $outputFilePath")
                    return@launch
                }

                val mergedRecordFile = createMergedRecordFileShell(mergeRecordId, outputFileName, sortedRecordFiles) ?: run {
                    notifyError(MergeError.UNKNOWN_ERROR, "outputFileName is empty")
                    return@launch
                }
                // Null when no amplitude data could be merged; the record is still stored.
                mergedRecordFile.amplitudes = amplitudes

                // Stops a cancelled job before it writes the merged row, so a cancel that lands
                // during the MP3 merge leaves no new row behind.
                ensureActive()
                dbManger.currentUidDao.addRecordFile(mergedRecordFile)

                // The row is already in the local database when the server is told; source rows
                // with a null recordId are left out of the report.
                val reportSuccess = step7ReportMergedRecord(mergedRecordFile, sortedRecordFiles.mapNotNull { it.recordId })
                if (!reportSuccess) {
                    val errorMsg = "mergeAudioRecord failed"
                    notifyError(MergeError.MERGE_FAILED, errorMsg)
                    return@launch
                }

                updateMergeStateAndNotify(2)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val msg = e.message ?: "mergeRecordList error"
                L.e(TAG, msg, e)
                notifyError(MergeError.MERGE_FAILED, msg)
            }
        }
    }

    fun cancelMergeRecordList(callback: IResultCallback) {
        L.i(TAG, "cancelMergeRecordList: hasActiveJob=${currentMergeJob?.isActive}")
        currentMergeJob?.cancel()
        currentMergeJob = null
        // Status becomes 0 and sub-status, error code and progress go back to null; mergeRecordId
        // keeps its last value.
        updateMergeStateAndNotify(0)
        // The callback runs on an IO thread in the merge scope, not on the caller's thread.
        mergeScope.launch(Dispatchers.IO) {
            callback.onSuccess()
        }
    }

    fun setMergeStatusListener(listener: IMergeStatusListener?) {
        mergeStatusListener = listener
    }

    fun removeMergeStatusListener() {
        mergeStatusListener = null
    }

    /**
     * Builds a fresh event from the current fields on each call.
     */
    fun getMergeStatus(): MergeStatusEvent = MergeStatusEvent(
        mergeStatus,
        mergeSubStatus,
        mergeErrorCode,
        mergeProgress,
        mergeRecordId,
    )

    /**
     * Resets the state without calling the listener, unlike cancelMergeRecordList, and also clears
     * the record id; the listener itself stays registered.
     */
    override fun onUserLogout() {
        L.i(TAG, "onUserLogout: cancelling merge task")
        currentMergeJob?.cancel()
        currentMergeJob = null
        mergeStatus = 0
        mergeSubStatus = null
        mergeErrorCode = null
        mergeProgress = null
        mergeRecordId = null
    }

    /**
     * Builds the database row for the merged audio from the sorted sources; the caller fills in
     * amplitudes and stores it.
     */
    internal fun createMergedRecordFileShell(
        recordId: String,
        outputFileName: String,
        sourceRecordFiles: List<RecordFile>,
    ): RecordFile? {
        // The only case that returns null.
        if (outputFileName.isEmpty()) return null
        val now = System.currentTimeMillis()
        // Null durations count as zero, so sources of 30, null and 45 give 75.
        val totalDuration = sourceRecordFiles.sumOf { it.duration ?: 0L }
        val firstRecord = sourceRecordFiles.firstOrNull()
        val mergedRecordFile = RecordFile()
        mergedRecordFile.uid = EarphoneUtils.getUserId()
        mergedRecordFile.gid = getCurrentGid().toString()
        mergedRecordFile.deviceId = "PHONE"
        mergedRecordFile.directoryId = 0L
        mergedRecordFile.filePath = outputFileName
        mergedRecordFile.wavFilePath = null
        mergedRecordFile.amplitudes = null
        // Takes the earliest source's recordTime because the list arrives sorted; with no sources
        // it falls back to the current time divided by 1000, while createAt and updateAt keep
        // milliseconds.
        mergedRecordFile.recordTime = firstRecord?.recordTime ?: (now / 1000)
        mergedRecordFile.createAt = now
        mergedRecordFile.updateAt = now
        mergedRecordFile.duration = totalDuration
        val suffix = getStringPreferred(
            MicroContext.getApplication(),
            "earphone_audio_record_merged",
            R.string.earphone_merge_suffix,
        )
        // The merged name is the first source's name followed by the localized suffix.
        mergedRecordFile.name = "${firstRecord?.name} $suffix"
        mergedRecordFile.visit = 0
        mergedRecordFile.status = 0
        mergedRecordFile.recordType = 0
        mergedRecordFile.remove = false
        mergedRecordFile.transfer = 0
        mergedRecordFile.transferType = 0
        mergedRecordFile.needTranslate = 0
        mergedRecordFile.cloudTranscription = false
        // Sources in [60, 80) are imported audio
        val hasImported = sourceRecordFiles.any { (it.source ?: 0) in 60 until 80 }
        val audioSource = if (hasImported) AudioSource.MERGE_IMPORT_ONLY else AudioSource.MERGE_RECORD_ONLY
        mergedRecordFile.source = audioSource.value
        mergedRecordFile.recordId = recordId
        // The attribute bitmap starts from 0, so only the ASR state is carried over from the
        // sources.
        val bitmap = AttributeBitmap(0L)
        val asrStates = sourceRecordFiles.map { AttributeBitmap(it.extAttribute).asrState }.distinct()
        // Mixed ASR states across the sources count as partly recognized
        bitmap.asrState = if (asrStates.size == 1) asrStates.single() else AttributeBitmap.AsrState.PARTLY_ASR.value
        mergedRecordFile.extAttribute = bitmap.value
        return mergedRecordFile
    }

    // Prefers a string looked up by name, falling back to the bundled resource
    private fun getStringPreferred(context: Context, preferredStringName: String, fallbackRes: Int): String {
        // getIdentifier returns 0 when no string of that name exists in the package.
        val identifier = context.resources.getIdentifier(preferredStringName, "string", context.packageName)
        var text = ""
        if (identifier != 0) {
            // Lookup errors are swallowed, so the method falls back instead of throwing.
            text = runCatching { context.getString(identifier) }.getOrNull() ?: ""
        }
        // An empty preferred string is treated like a missing one.
        if (text.isEmpty()) {
            text = context.getString(fallbackRes)
        }
        return text
    }

    /**
     * True when the record's attribute bitmap has the down-sync flag set;
     * stepSyncRecordsFromCloudIfNeeded uses it to pick rows to fetch.
     */
    private fun needSyncFromCloud(record: RecordFile): Boolean =
        AttributeBitmap(record.extAttribute).recDownSyncState

    /**
     * The detail text is only logged; listeners see status 3 and the error code.
     */
    internal fun notifyError(error: MergeError, detail: String? = null) {
        L.e(TAG, "notifyError: code=${error.code}, name=${error.name}, detail=$detail")
        updateMergeStateAndNotify(3, errorCode = error.code)
    }

    /**
     * Returns the rows in requested order, or null after reporting RECORD_NOT_FOUND.
     */
    internal fun step0QueryDb(recordIds: List<String>): List<RecordFile>? {
        val recordFiles = dbManger.currentUidDao.getRecordFilesByRecordIds(recordIds)
        // Rows must match the requested ids one to one. Subtracting a set removes every occurrence
        // of a found id, so the logged list holds only ids that have no row.
        if (recordFiles.size != recordIds.size) {
            val missingIds = recordIds - recordFiles.mapNotNull { it.recordId }.toSet()
            notifyError(MergeError.RECORD_NOT_FOUND, "record not found: $missingIds")
            return null
        }
        // Keep the order of the requested ids
        return recordIds.mapNotNull { id -> recordFiles.firstOrNull { it.recordId == id } }
    }

    /**
     * Reports NETWORK_UNAVAILABLE and returns false when there is no connection.
     */
    internal suspend fun step2CheckNetwork(): Boolean {
        if (!ThingNetworkUtils.isConnected()) {
            notifyError(MergeError.NETWORK_UNAVAILABLE)
            return false
        }
        return true
    }

    internal fun step2FindNeedUploadRecords(recordFiles: List<RecordFile>): List<RecordFile> {
        // Read once per call, so a recording that starts during the filter is not excluded.
        val currentFileId = RecordExecutorManager.fileId
        return recordFiles.filter { record ->
            val bitmap = AttributeBitmap(record.extAttribute)
            val uploaded = bitmap.recUpSyncState == AttributeBitmap.CommonState.DEAL_SUCCEED.value
            // Skip cloud records, uploaded ones and the file currently being recorded
            !bitmap.isFromCloud && !uploaded && record.fileId != currentFileId && bitmap.isNoteOfflineConvertEnd
        }
    }

    internal suspend fun step3UploadRecords(needUploadRecords: List<RecordFile>): Boolean {
        // An empty list succeeds without looking up the sync service.
        if (needUploadRecords.isEmpty()) return true
        val syncService = recordDataSyncService ?: run {
            notifyError(MergeError.UNKNOWN_ERROR)
            return false
        }
        // The list is copied into a new ArrayList before being handed to the service.
        if (!syncService.uploadRecordsToCloud(ArrayList(needUploadRecords))) {
            notifyError(MergeError.UPLOAD_RECORDS_FAILED)
            return false
        }
        return true
    }

    /**
     * A record counts as missing when it has no filePath, the path cannot be resolved, or no file
     * exists there.
     */
    internal fun step4FindMissingFiles(recordFiles: List<RecordFile>): List<RecordFile> =
        recordFiles.filter { record ->
            val path = record.filePath?.let { EarphoneUtils.getFilePath(it) } ?: ""
            path.isEmpty() || !File(path).exists()
        }

    internal suspend fun step5DownloadMissingFiles(missingFiles: List<RecordFile>): Boolean {
        if (missingFiles.isEmpty()) return true
        val syncService = audioSyncService ?: run {
            notifyError(MergeError.UNKNOWN_ERROR)
            return false
        }
        // Records with a null recordId are not tracked by the listener.
        val missingRecordIds = missingFiles.mapNotNull { it.recordId }.toSet()
        val succeededIds = LinkedHashSet<String>()
        val failedIds = LinkedHashSet<String>()
        val allFinished = CompletableDeferred<Unit>()
        // Progress goes to the merge listeners as the downloaded share of the total bytes.
        val mergeDownloadListener = MergeDownloadListener(
            Ref.LongRef(), missingRecordIds, LinkedHashMap(), Ref.IntRef(), failedIds, succeededIds, allFinished
        )
        // The listener is added before the download starts so that no early event is lost, and the
        // finally block removes it even when the job is cancelled.
        syncService.addDownloadListener(mergeDownloadListener)
        try {
            syncService.startDownloadAudio(ArrayList(missingFiles), true)
            // Suspends until the listener completes allFinished; if it never does, only cancelling
            // the job ends the wait.
            allFinished.await()
        } finally {
            syncService.removeDownloadListener(mergeDownloadListener)
        }
        // failedIds is filled by the listener during the download; one failed id fails the whole
        // merge.
        if (failedIds.isNotEmpty()) {
            notifyError(MergeError.MERGE_FAILED, "download failed: $failedIds")
            return false
        }
        return true
    }

    /**
     * Returns the merged amplitude text, or null for an empty list or any error; a null result
     * does not stop the merge.
     */
    internal fun step6MergeAmplitudesByDuration(orderedRecords: List<RecordFile>): String? {
        if (orderedRecords.isEmpty()) return null
        var merged: String? = null
        try {
            val amplitudeWithDurations = orderedRecords.map { record ->
                val rawAmplitudes = record.amplitudes
                val content = if (!rawAmplitudes.isNullOrBlank()) {
                    // Amplitudes may be stored inline or as a file reference
                    if (rawAmplitudes.startsWith("file://")) {
                        val path = rawAmplitudes.removePrefix("file://")
                        runCatching { dbManger.readTextFile(path) }.getOrNull()
                    } else {
                        rawAmplitudes
                    }
                } else {
                    null
                }
                // Each record adds a pair of content and duration in list order, with empty text
                // and zero standing in for missing values.
                Pair(content ?: "", record.duration ?: 0L)
            }
            merged = AmplitudeDurationWeightedMerger.mergeByDuration(amplitudeWithDurations)
        } catch (e: Exception) {
            L.e(TAG, "step6MergeAmplitudesByDuration error", e)
        }
        return merged
    }

    internal suspend fun step6MergeMp3ByOrder(recordFiles: List<RecordFile>, outputPath: String): String? {
        if (recordFiles.isEmpty()) {
            notifyError(MergeError.UNKNOWN_ERROR)
            return null
        }
        // Records without a usable path are dropped here, so the size check below catches them.
        val paths = recordFiles.mapNotNull { record ->
            record.filePath?.takeIf { it.isNotEmpty() }?.let { EarphoneUtils.getFilePath(it) }
        }
        val existingPaths = paths.filter { it.isNotEmpty() && File(it).exists() }
        // Every record must map to an existing file before the output file is opened.
        if (existingPaths.size != recordFiles.size) {
            notifyError(MergeError.FILE_NOT_EXIST, "some file path missing or not exist before merge")
            return null
        }
        return try {
            // use closes the output stream on every exit, including the early returns inside the
            // loop.
            FileOutputStream(outputPath).use { output ->
                for (path in existingPaths) {
                    val info = Mp3FrameHeaderParser.parseFirstFrame(File(path))
                    val infoDesc = info?.let {
                        "channels=${it.channels} bitrateKbps=${it.bitrateKbps} sampleRateHz=${it.sampleRateHz}" +
                            " standard=${Mp3FrameHeaderParser.isStandardFormat(it)}"
                    } ?: "null"
                    L.d(TAG, "step6 parseFirstFrame: path=$path, info=$infoDesc")
                    // Files whose first frame passes the standard-format check are appended byte
                    // for byte.
                    if (Mp3FrameHeaderParser.isStandardFormat(info)) {
                        Mp3MergeHelper.copyMp3RawTo(path, output)
                        continue
                    }
                    // Non-standard frames are transcoded to a temp file before appending
                    val transcodedFile = MergeTranscodeHelper().transcodeToTempFile(path)
                    if (transcodedFile == null) {
                        L.e(TAG, "step6MergeMp3ByOrder transcode failed: $path")
                        notifyError(MergeError.MERGE_FAILED, "transcode failed: $path")
                        // Returns from the whole function; use still closes the output stream.
                        return null
                    }
                    L.d(TAG, "step6MergeMp3ByOrder transcode success: ${transcodedFile.absolutePath}")
                    try {
                        Mp3MergeHelper.copyMp3RawTo(transcodedFile.absolutePath, output)
                    } finally {
                        // The temp file is deleted even if copying it fails.
                        transcodedFile.delete()
                    }
                }
                // The output path returned is the same path the caller passed in.
                output.flush()
                outputPath
            }
        } catch (e: Exception) {
            L.e(TAG, "step6MergeMp3ByOrder error", e)
            notifyError(MergeError.MERGE_FAILED, e.message)
            null
        }
    }

    /**
     * Turns the callback call into a suspending Boolean; true only when the server reports
     * success.
     */
    internal suspend fun step7ReportMergedRecord(
        mergedRecordFile: RecordFile,
        sourceRecordIds: List<String>,
    ): Boolean = suspendCancellableCoroutine { continuation ->
        EarphoneBusiness().mergeAudioRecord(
            sourceRecordIds,
            mergedRecordFile.recordId ?: "",
            mergedRecordFile.name,
            mergedRecordFile.duration,
            object : Business.ResultListener<Boolean> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    L.i(TAG, "mergeAudioRecord success: recordId=${mergedRecordFile.recordId}")
                    // The isActive check stops a resume after the coroutine was cancelled or
                    // already resumed.
                    if (continuation.isActive) continuation.resume(true)
                }

                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    L.e(TAG, "mergeAudioRecord failed: recordId=${mergedRecordFile.recordId}")
                    if (continuation.isActive) continuation.resume(false)
                }
            },
        )
    }

    internal suspend fun stepSyncRecordsFromCloudIfNeeded(
        recordIds: List<String>,
        recordFiles: List<RecordFile>,
    ): List<RecordFile>? {
        // Only rows whose down-sync flag is set are fetched; with none, the loaded rows are
        // returned unchanged.
        val needSyncRecords = recordFiles.filter { needSyncFromCloud(it) }
        if (needSyncRecords.isEmpty()) return recordFiles
        val syncDetailManager = RecordSyncDetailManager()
        // Records are synced one at a time, and the first failure stops the rest.
        for (record in needSyncRecords) {
            if (!syncOneRecordAndUpdate(syncDetailManager, record)) {
                notifyError(MergeError.MERGE_FAILED, "sync record from cloud failed: ${record.recordId}")
                return null
            }
        }
        // Query again so the synced rows are used
        return step0QueryDb(recordIds)
    }

    /**
     * Returns false if any emitted cloud record is null or its local update reports false; a flow
     * that emits nothing counts as success.
     */
    private suspend fun syncOneRecordAndUpdate(
        syncDetailManager: RecordSyncDetailManager,
        record: RecordFile,
    ): Boolean {
        var success = true
        syncDetailManager.syncRecordFromCloud(record)
            .collect { cloudRecord ->
                // A missing cloud record or a failed local update marks the sync as failed.
                val synced = cloudRecord != null &&
                    syncDetailManager.updateLocalRecordWithCloudData(cloudRecord).first()
                if (!synced) success = false
            }
        return success
    }

    /**
     * Writes all four fields and then notifies the listener on the calling thread; arguments left
     * out reset their fields to null, so notifyError clears progress.
     */
    internal fun updateMergeStateAndNotify(
        status: Int,
        subStatus: Int? = null,
        errorCode: Int? = null,
        progress: Int? = null,
    ) {
        mergeStatus = status
        mergeSubStatus = subStatus
        mergeErrorCode = errorCode
        mergeProgress = progress
        mergeStatusListener?.onStatusUpdate(getMergeStatus())
    }

}
