package com.calverex.smart.earphone.enhance.manager.processor

import android.net.Uri
import com.calverex.smart.ai.db.entity.FileImportStatus
import com.calverex.smart.ai.db.entity.InjectedAudioFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.IFileImportExecutor
import com.calverex.smart.earphone.enhance.api.bean.FailedFileInfo
import com.calverex.smart.earphone.enhance.api.bean.FileImportStatusEventApp
import com.calverex.smart.earphone.enhance.bean.TaskStatus
import com.calverex.smart.earphone.enhance.api.listener.IFileImportStatusListener
import com.calverex.smart.earphone.enhance.common.constant.AudioImportConstants
import com.calverex.smart.earphone.enhance.common.util.AudioFileUtils
import com.calverex.smart.earphone.enhance.common.util.ImportFileHandle
import com.calverex.smart.earphone.enhance.common.util.StorageMonitor
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.executor.FileImportExecutorFactory
import com.calverex.smart.earphone.enhance.manager.audioimport.FileImportDbManager
import com.calverex.smart.earphone.enhance.utils.randomAlphaNumeric
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Import processor
 *
 * Manage the entire import process:
 * 1. Coordinates file check, decoding and other operations and writes the status table (InjectedAudioFile)
 * 2. Monitor the import queue and process tasks in order (current maximum concurrency is 1)
 * 3. Sync status to the caller
 *
 */
object FileImportProcessor {

    private const val TAG = "AIBUDS_RECORD_FileImportProcessor"

    // File import status change listener (singleton, only one caller is supported at a time)
    @Volatile
    var statusListener: IFileImportStatusListener? = null
        /**
         * Only addImportStatusListener and removeImportStatusListener change it, and a new
         * listener replaces the old one.
         */
        private set

    // Constant management
    private const val MAX_DURATION_MS = 5 * 60 * 60 * 1000L  // 5h
    private const val MAX_FILE_SIZE_BYTES = 500 * 1024 * 1024L  // 500MB
    private const val MIN_STORAGE_MB = 500L  // Stop importing when remaining storage falls below 500MB

    // Counter - used to send status to foreground
    private val totalCount = AtomicInteger(0)
    private val completedCount = AtomicInteger(0)
    @Volatile
    internal var isImporting = false

    // ========== Core components ==========
    private val fileDbManager = FileImportDbManager()
    private val processorScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    // ========== Import queue management ==========
    // Maximum concurrency: 1
    private const val MAX_CONCURRENT_TASKS = 1
    // Use Channel as task queue, automatically handle concurrency and order
    @Volatile
    private var importQueue = Channel<InjectedAudioFile>(Channel.UNLIMITED)
    // Record all consumer coroutines for resetting queue after logout/storage shortage
    private val queueConsumers = mutableListOf<Job>()

    /**
     * The monitor is initialized before observeStorageSpace subscribes to it. An object's init
     * runs once, on first access.
     */
    init {
        // Initialize storage space monitor
        StorageMonitor.initialize()
        // Start queue consumer for continuous processing of import tasks
        startQueueConsumers()
        // Observe storage space changes and automatically interrupt import
        observeStorageSpace()
    }

    // ========================================
    // Core import scheduling method
    // ========================================

    /**
     * Import files from file handle list
     *
     * Process all files from the given handles:
     * 1. Check metadata and copy to temp file → Insert into database → Join queue for decoding imports
     *
     * @param handles List of file handles
     */
    suspend fun processImportFromHandles(handles: List<ImportFileHandle>) {
        L.i(TAG, "Start import from handles: count=${handles.size}")
        // This must be set before addFilesToQueue, which drops files while it is false.
        isImporting = true
        // Increase total file count
        totalCount.addAndGet(handles.size)

        // Send initial status so the caller knows the task has started
        triggerStatusUpdate()

        // Insert into database from file handles
        val files = insertToDatabaseFromHandles(handles)

        // Join the import queue and process the decoding
        addFilesToQueue(files)
    }

    /**
     * Import files from audio file records
     *
     * Re-import audio files:
     * 1. Check if temporary file exists
     * 2. Exist → Reset error_code/error_msg → Join the queue
     * 3. Does not exist → Update error_code/error_msg → Export error status
     *
     * @param files List of audio files to import
     */
    suspend fun processImportFromRecords(files: List<InjectedAudioFile>) {
        L.i(TAG, "Start reimport from records: count=${files.size}")
        isImporting = true
        totalCount.addAndGet(files.size)
        triggerStatusUpdate()

        // Split files by whether a temp file was ever created
        val (preprocessedFiles, neverPreprocessed) = files.partition {
            // Rows written by handleFileImportFailure at the handle stage mostly carry an empty
            // filePath, so they land here and keep their original error instead of being retried.
            !it.filePath.isNullOrEmpty()
        }

        val (existingFiles, missingFiles) = preprocessedFiles.partition {
            // The !! cannot fail, because the partition above only lets through non-empty paths.
            File(it.filePath!!).exists()
        }

        // Not preprocessed: keep original error status (such as too long audio will not be modified)
        if (neverPreprocessed.isNotEmpty()) {
            L.w(TAG, "processImportFromRecords: ${neverPreprocessed.size} file(s) never had temp file, keeping original error")
            // These files are counted as finished without being queued, so completedCount can
            // still reach totalCount.
            completedCount.addAndGet(neverPreprocessed.size)
        }

        // Temporary files have been deleted: mark as file not found
        if (missingFiles.isNotEmpty()) {
            L.w(TAG, "processImportFromRecords: ${missingFiles.size} file(s) temp file deleted")
            missingFiles.forEach { file ->
                fileDbManager.updateErrorInfo(
                    key = file.key,
                    errorCode = FileImportStatus.FILE_NOT_FOUND.code,
                    errorMessage = "Temp file no longer exists"
                )
            }
            completedCount.addAndGet(missingFiles.size)
        }

        // Temporary file still exists: reset error status and re-add to queue
        if (existingFiles.isNotEmpty()) {
            existingFiles.forEach { file ->
                fileDbManager.updateErrorInfo(file.key, null, null)
            }
        }
        // This is called even when existingFiles is empty, so the empty-list branch in
        // addFilesToQueue can finish the batch when every record was either missing or never
        // preprocessed.
        addFilesToQueue(existingFiles)
    }

    // ========================================
    // File import and queue processing
    // ========================================

    /**
     * Add files to import queue
     *
     * Note: Files are not re-checked here; checks happen when handles are processed.
     */
    private suspend fun addFilesToQueue(files: List<InjectedAudioFile>) {
        // If not in import state, ignore
        if (!isImporting) {
            L.w(TAG, "isImporting = false")
            return
        }
        if (files.isEmpty()) {
            L.w(TAG, "addFilesToQueue: no files to add")
            // There are no files to import in this batch, but we still have to check whether all imports have been completed.
            val completed = completedCount.get()
            val total = totalCount.get()
            // The total > 0 check matters because after resetAll both counters are 0, and 0 >= 0
            // would otherwise end an import that never started.
            if (completed >= total && total > 0) {
                completeImportAndReset()
            }
            return
        }
        L.d(TAG, "addFilesToQueue: fileCount=${files.size}, totalCount=${totalCount.get()}")
        ensureQueueActive()
        files.forEach { file ->
            importQueue.send(file)
        }
    }

    /**
     * Handle single file import
     *
     * Exception handling:
     * 1. The executor reports failures through the FAILED status
     * 2. Common exception handling in catch
     */
    private suspend fun processSingleFile(file: InjectedAudioFile) {
        var executor: IFileImportExecutor? = null
        try {
            L.d(TAG, "Processing file: key=${file.key}, path=${file.filePath}")

            // The id is the fixed prefix, a random part, "_" and the current millis. It is unique
            // per attempt, so a reimport of the same row never reuses an earlier output file.
            val sessionId = "ej_PHONE_IMPORT00" + randomAlphaNumeric() + "_" + System.currentTimeMillis()

            val exec = FileImportExecutorFactory.createExecutor(file, sessionId)
            executor = exec

            // Execute import
            exec.executeImport()

            // Subscribe to the status flow and handle stream
            exec.statusFlow.catch {
                L.e(TAG, "Import error for file ${file.key}: ${it.message}")
                val errorMessage = it.message ?: "Unknown error"
                // A flow error is reported once as a failure, and the consumer then moves on to
                // the next file.
                handleFileComplete(file, false, errorMessage, FileImportStatus.FILE_NOT_FOUND.code)
            }.onCompletion {
                // Flow interrupted by cancellation: clean up the files of this import
                if (it is CancellationException) {
                    runCatching { File(file.filePath).delete() }

                    // The executor records its output file on the row (updateImportPath).
                    val outputFile = fileDbManager.getByKey(file.key)?.importFilePath?.let { path -> File(path) }
                    if (outputFile != null && outputFile.exists() && outputFile.isFile) {
                        outputFile.delete()
                    }
                }
            }.collect { status ->
                when (status?.status) {
                    TaskStatus.Success -> {
                        handleFileComplete(file, true, importFilePath = status.importFilePath, amplitudeString = status.amplitudeString, recordId = status.recordId, duration = status.duration)
                    }
                    TaskStatus.Failed -> {
                        handleFileComplete(file, false, status.error, status.errorCode)
                    }
                    // The executor reports no progress while importing.
                    else -> {}
                }
            }

        } catch (e: Exception) {
            // Common exception handling: Record error, mark task as failed, continue processing other files
            L.e(TAG, "Import error for file ${file.key}: ${e.message}")
            // executor is still null when createExecutor itself threw, so there is nothing to
            // cancel in that case.
            executor?.cancel()
            val errorMessage = e.message ?: "Unknown error"
            handleFileComplete(file, false, errorMessage, FileImportStatus.FILE_NOT_FOUND.code)
        }
    }

    private fun startQueueConsumers() {
        synchronized(queueConsumers) {
            queueConsumers.clear()
            repeat(MAX_CONCURRENT_TASKS) {
                // MAX_CONCURRENT_TASKS is 1, so a single consumer takes files strictly in the
                // order they were sent.
                queueConsumers += processorScope.launch {
                    processImportQueue()
                }
            }
        }
    }

    private fun ensureQueueActive() {
        // The queue is closed by resetAll and interruptImportByErrorCode. Sending to a closed
        // channel throws, so a fresh channel and consumers are built first. The lock keeps two
        // callers from each building one.
        if (importQueue.isClosedForSend) {
            synchronized(queueConsumers) {
                queueConsumers.forEach { it.cancel() }
                queueConsumers.clear()
                importQueue = Channel(Channel.UNLIMITED)
                startQueueConsumers()
            }
        }
    }

    internal suspend fun processImportQueue() {
        // The loop ends only when the channel is closed and drained. The catch keeps one bad file
        // from stopping the consumer.
        for (file in importQueue) {
            try {
                processSingleFile(file)
            } catch (e: Exception) {
                L.e(TAG, "Unexpected error processing file ${file.key}: ${e.message}")
            }
        }
    }

    // ========================================
    // Storage space monitoring
    // ========================================

    /**
     * Start storage space monitoring
     *
     * Interrupts the running import when storage space runs low.
     */
    private fun observeStorageSpace() {
        processorScope.launch {
            StorageMonitor.storageInfo.collect(StorageSpaceCollector)
        }
    }
    

    /**
     * Processing import completion callback
     */
    internal suspend fun handleFileComplete(
        file: InjectedAudioFile,
        isSuccess: Boolean,
        error: String? = null,
        errorCode: Int? = null,
        importFilePath: String? = null,
        amplitudeString: String? = null,
        recordId: String? = null,
        duration: Long? = null
    ) {
        // Update status table
        if (!isSuccess) {
            fileDbManager.updateErrorInfo(file.key, errorCode, error)
        } else {
            // A SUCCESS status must carry importFilePath. The row is removed only after the record
            // exists, so the status table holds only pending and failed files.
            RecordDbManger.getInstance(MicroContext.getApplication()).createRecordFileFromImport(file, importFilePath!!, amplitudeString, recordId, duration)
            fileDbManager.deleteFile(file.key)
        }

        completedCount.incrementAndGet()
        val progress = completedCount.get()
        val total = totalCount.get()

        L.d(TAG, "File completed: ${if (isSuccess) "success" else "failed"}, progress=$progress/$total")

        // Determine whether to complete
        if (progress >= total) {
            L.i(TAG, "All files completed: total=$total")
            completeImportAndReset()
        } else {
            triggerStatusUpdate()
        }
    }
    
    /**
     * Complete import and reset status
     */
    private suspend fun completeImportAndReset() {
        // Prevent duplicate calls
        if (!isImporting) return

        // Calculate final results
        isImporting = false
        val failedFiles = getFailedFilesList()

        L.i(TAG, "Import completed: total=${totalCount.get()}, " +
                "completed=${completedCount.get()}, " +
                "failed=${failedFiles.size}")

        // Send final status
        triggerStatusUpdate(failedFiles = failedFiles)

        // Trigger batch upload
        triggerBatchUpload()

        // Clean temporary files that are no longer needed
        val retainedTempFilePaths = getRetainedTempFilePaths()
        withContext(Dispatchers.IO) {
            AudioFileUtils.deleteImportTempFiles(MicroContext.getApplication(), retainedTempFilePaths)
        }

        // Clean up status variables
        resetAll()
    }

    /**
     * Delete the import output files of records still left in the status table
     */
    internal suspend fun deleteIncompleteMp3FilesAsync() {
        // runCatching lets each deletion fail on its own without stopping the rest.
        fileDbManager.getAllFiles()
            .filter { it.importFilePath != null && it.importFilePath!!.isNotEmpty() }
            .forEach { file ->
                runCatching {
                    File(file.importFilePath!!).takeIf { it.exists() && it.isFile }?.delete()
                }
            }
    }
    
    /**
     * Batch upload trigger (reserved interface)
     */
    internal fun triggerBatchUpload() {
        processorScope.launch {
            // TODO: 触发批量上传
        }
    }

    /**
     * Calculate import event status
     *
     * @return
     *  - 1: RUNNING, isImporting == true
     *  - 2: IDLE/COMPLETED, reset or has been end
     *  
     */
    private fun calculateEventStatus(): Int {
        return if (isImporting) 1 else 2
    }

    /**
     * Trigger status update
     */
    private suspend fun triggerStatusUpdate(
        failedFiles: List<FailedFileInfo>? = null
    ) {
        // With no listener nothing is sent, but the counters still change.
        val listener = statusListener ?: return

        val total = totalCount.get()
        val completed = completedCount.get()
        val status = calculateEventStatus()

        val event = FileImportStatusEventApp().apply {
            this.status = status
            totalFileCount = total
            // successCount receives completedCount, which counts failed files as well as
            // successful ones.
            successCount = completed
            this.failedFiles = failedFiles
        }

        L.d(TAG, "triggerStatusUpdate: isImporting=$isImporting, calculatedStatus=$status, total=$total, completed=$completed")
        listener.onStatusUpdate(event)
    }

    /**
     * Get the failed files list from the database
     */
    private suspend fun getFailedFilesList(): List<FailedFileInfo> {
        return fileDbManager.getFailedFiles().map { file ->
            FailedFileInfo().apply {
                fileName = file.displayName ?: AudioFileUtils.getFileNameFromUriString(MicroContext.getApplication(), file.fileUri)
                errorCode = file.errorCode ?: 0
                errorMessage = file.errorMessage ?: "Unknown error"
            }
        }
    }

    /**
     * Get the set of temporary file paths that need to be retained (failed records)
     */
    private suspend fun getRetainedTempFilePaths(): Set<String> {
        return fileDbManager.getAllFiles().mapNotNull { it.filePath }.toSet()
    }

    private fun resetAll() {
        totalCount.set(0)
        completedCount.set(0)
        isImporting = false

        // The queue may already be closed by interruptImportByErrorCode, so it is closed only if
        // still open.
        if (!importQueue.isClosedForSend) {
            importQueue.close()
        }
        synchronized(queueConsumers) {
            queueConsumers.forEach { it.cancel() }
            queueConsumers.clear()
        }
    }

    /**
     * Handle abnormal import interrupts
     *
     * 当未在导入但数据中仍有 error_code=null 的记录时，
     * 此方法将这些记录标记为 IMPORT_ABNORMALLY_INTERRUPTED 状态，
     * 并清理不需要保留的临时文件。
     *
     * @return 如果发现并处理了异常中断，返回 true
     */
    private suspend fun handleAbnormalInterruption(): Boolean {
        // isImporting and the counters live only in memory. Rows still pending (errorCode null)
        // while nothing is importing cannot finish, so they are marked as interrupted.
        if (isImporting) return false

        val unprocessedFiles = fileDbManager.getAllFiles().filter { it.errorCode == null }
        if (unprocessedFiles.isEmpty()) return false

        L.w(TAG, "Abnormal interruption detected: unprocessedFiles=${unprocessedFiles.size}")

        val errorStatus = FileImportStatus.IMPORT_ABNORMALLY_INTERRUPTED
        unprocessedFiles.forEach { file ->
            fileDbManager.updateErrorInfo(
                key = file.key,
                errorCode = errorStatus.code,
                errorMessage = errorStatus.msg
            )
        }
        val retainedTempFilePaths = getRetainedTempFilePaths()
        // Deletion is launched without waiting so that getCurrentImportStatus returns without
        // doing the file work.
        processorScope.launch {
            AudioFileUtils.deleteImportTempFiles(MicroContext.getApplication(), retainedTempFilePaths)
        }
        return true
    }

    /**
     * Insert file data into the database
     *
     * Read the file metadata from the file handle, copy it to a temporary file and insert it into the database, and do not convert the format yet.
     *
     * Optimization:
     * - Use getAudioMetadataFromPfd to reduce FD opening and parsing
     *
     * @param handles List of file handles
     * @return List of inserted file data
     */
    private suspend fun insertToDatabaseFromHandles(
        handles: List<ImportFileHandle>
    ): List<InjectedAudioFile> {
        val importTime = System.currentTimeMillis()

        L.d(TAG, "insertToDatabaseFromHandles: start processing ${handles.size} handles")

        // Process each handle; failures are recorded immediately
        var failedHandles = 0
        val files = try {
            handles.asFlow()
                .mapNotNull { handle -> processSingleHandle(handle, importTime).also { if (it == null) failedHandles++ } }
                .toList()
        } catch (e: CancellationException) {
            L.w(TAG, "insertToDatabaseFromHandles: cancelled: ${e.message}")
            completedCount.addAndGet(handles.size - failedHandles)
            processorScope.launch { addFilesToQueue(emptyList()) }
            throw e
        } catch (e : Exception) {
            L.e(TAG, "insertToDatabaseFromHandles: exception: ${e.message}")
            completedCount.addAndGet(handles.size - failedHandles)
            emptyList()
        }

        L.d(TAG, "insertToDatabaseFromHandles: processed ${files.size}/${handles.size} handles successfully")

        // If the import was interrupted while handles were being read, isImporting is false and
        // nothing is inserted. addFilesToQueue then drops these files for the same reason.
        if (files.isEmpty() || !isImporting) {
            return files
        }

        // Batch insert into database
        fileDbManager.insertFiles(files)
        L.d(TAG, "insertToDatabaseFromHandles: inserted ${files.size} files to database")

        return files
    }

    /**
     * Handle single file handle processing
     */
    internal suspend fun processSingleHandle(
        handle: ImportFileHandle,
        importTime: Long
    ): InjectedAudioFile? {
        val application = MicroContext.getApplication()
        val originalUriString = handle.originalUriString

        return try {
            L.d(TAG, "processSingleHandle: processing handle uri=$originalUriString")

            // Check the file
            val checkResult = checkSingleHandle(handle)
            if (checkResult is CheckResult.Fail) {
                L.e(TAG, "processSingleHandle: check failed, uri=$originalUriString, " +
                        "errorCode=${checkResult.code}, error=${checkResult.msg}")
                val originalUri = Uri.parse(originalUriString)
                // The empty temp path makes processImportFromRecords treat this row as never
                // preprocessed, so its check error is kept.
                handleFileImportFailure(
                    originalUri, importTime, "",
                    checkResult.code,
                    checkResult.msg,
                    handle.displayName
                )
                return null
            }

            // The cast holds because Fail has already returned and CheckResult has only these two
            // subclasses.
            val okResult = checkResult as CheckResult.Ok
            val metadata = okResult.metadata

            // Copy to temporary file (extract from pfd)
            val tempFilePath = AudioFileUtils.copyPfdToTempFile(application!!, handle.pfd, handle.displayName)
            if (tempFilePath == null) {
                L.e(TAG, "processSingleHandle: failed to copy pfd to temp file, uri=$originalUriString")
                val originalUri = Uri.parse(originalUriString)
                handleFileImportFailure(
                    originalUri, importTime, "",
                    FileImportStatus.FILE_NOT_FOUND.code,
                    "Failed to copy file to temp directory",
                    handle.displayName
                )
                return null
            }

            L.d(TAG, "processSingleHandle: copied to temp path=$tempFilePath")

            // Verify the temporary file exists (via file system)
            val tempFile = File(tempFilePath)
            if (!tempFile.exists() || !tempFile.isFile) {
                L.e(TAG, "processSingleHandle: temp file not exists, path=$tempFilePath")
                val originalUri = Uri.parse(originalUriString)
                handleFileImportFailure(
                    originalUri, importTime, tempFilePath,
                    FileImportStatus.FILE_NOT_FOUND.code,
                    "Temp file not exists",
                    handle.displayName
                )
                return null
            }

            val file = InjectedAudioFile(
                key = InjectedAudioFile.generateKey(originalUriString, importTime),
                fileUri = originalUriString,
                filePath = tempFilePath,
                importTime = importTime,
                fileSize = okResult.fileSizeBytes,
                duration = okResult.durationMs,
                sampleRate = metadata.sampleRate,
                bitrate = metadata.bitrate,
                mimeType = metadata.mimeType,
                channels = metadata.channels,
                displayName = handle.displayName
            )

            file
        } catch (e: Exception) {
            L.e(
                TAG,
                "processSingleHandle: failed, uri=$originalUriString, " +
                        "error=${e.message}"
            )
            val originalUri = Uri.parse(originalUriString)
            handleFileImportFailure(
                originalUri, importTime, "",
                FileImportStatus.FILE_NOT_FOUND.code,
                e.message ?: "Unknown error",
                handle.displayName
            )
            null
        }
    }

    /**
     * check results
     */
    sealed class CheckResult {
        data class Ok(
            val metadata: AudioFileUtils.AudioMetadata,
            val fileSizeBytes: Long,
            val durationMs: Long
        ) : CheckResult()

        data class Fail(val code: Int, val msg: String) : CheckResult()
    }

    /**
     * Single file handle inspection
     * Use metadata obtained by getAudioMetadataFromPfd to avoid multiple operations
     */
    private fun checkSingleHandle(
        handle: ImportFileHandle
    ): CheckResult {
        // Use pfd to get metadata, avoid opening the uri again
        val metadata = try {
            AudioFileUtils.getAudioMetadataFromPfd(handle.pfd, handle.displayName)
        } catch (e: Exception) {
            val originalUriString = handle.originalUriString
            L.w(
                TAG,
                "checkSingleHandle: getAudioMetadataFromPfd failed, uri=$originalUriString, error=${e.message}"
            )
            val failError = FileImportStatus.FILE_NOT_FOUND
            return CheckResult.Fail(failError.code, failError.msg)
        }

        return validateMetadata(metadata)
    }

    /**
     * Verify metadata
     *
     * @param metadata File metadata to verify
     * @return Returns CheckResult: Inspection results
     */
    private fun validateMetadata(metadata: AudioFileUtils.AudioMetadata): CheckResult {
        // Check 1: Basic validation (file size)
        if (metadata.fileSizeBytes <= 0) {
            val failError = FileImportStatus.FORMAT_ERROR
            return CheckResult.Fail(failError.code, failError.msg)
        }

         // Check 2: File size (through metadata.fileSizeBytes)
        if (metadata.fileSizeBytes > MAX_FILE_SIZE_BYTES) {
            val failError = FileImportStatus.FILE_SIZE_TOO_LARGE
            return CheckResult.Fail(failError.code, failError.msg)
        }

        // Check 3: File format [support file extension detection]
        if (!AudioImportConstants.isFFmpegSupported(metadata.mimeType) &&
            !AudioImportConstants.isFFmpegSupportedByExtension(metadata.displayName)) {
            val failError = FileImportStatus.FORMAT_ERROR
            return CheckResult.Fail(failError.code, failError.msg)
        }
        
        // Check 4: Duration
        val durationMs = metadata.durationMs ?: 0L
        if (durationMs > MAX_DURATION_MS) {
            val failError = FileImportStatus.FILE_DURATION_TOO_LONG
            return CheckResult.Fail(failError.code, failError.msg)
        }

        return CheckResult.Ok(metadata, metadata.fileSizeBytes, durationMs)
    }

    /**
     * Generate failed file data
     */
    private suspend fun handleFileImportFailure(
        originalUri: Uri,
        importTime: Long,
        tempFilePath: String,
        errorCode: Int,
        errorMsg: String,
        displayName: String? = null
    ) {
        // Failures that arrive after an interrupt or reset are neither stored nor counted.
        if (!isImporting) {
            return
        }
        val key = InjectedAudioFile.generateKey(originalUri.toString(), importTime)

        val injectedFile = InjectedAudioFile(
            key = key,
            fileUri = originalUri.toString(),
            filePath = tempFilePath,
            importTime = importTime,
            displayName = displayName,
            errorCode = errorCode,
            errorMessage = errorMsg
        )

        // Insert into status table
        fileDbManager.insertFiles(listOf(injectedFile))

        // Each rejected handle counts as done right away, so the progress shown to the listener
        // includes it.
        completedCount.incrementAndGet()
        triggerStatusUpdate()

        // Cleanup will be unified after import is completed
    }

    // ========================================
    // Listener management
    // ========================================

    /**
     * Set the file import status listener (singleton, only one caller supported at a time)
     */
    fun addImportStatusListener(listener: IFileImportStatusListener) {
        L.d(TAG, "addImportStatusListener: ${listener.javaClass.simpleName}")
        statusListener = listener
    }

    /**
     * Remove file import status listener
     */
    fun removeImportStatusListener() {
        L.d(TAG, "removeImportStatusListener: current=${statusListener?.javaClass?.simpleName}")
        statusListener = null
    }

    /**
     * Destroy processor
     */
    fun stop() {
        StorageMonitor.clear()
        // A cancelled scope starts no new coroutines, so the consumers and the storage observer
        // end for the rest of the process.
        processorScope.cancel()
    }

    /**
     * Get current import status
     *
     * Retrieve the latest status of the import task at the time of calling, including in-progress, completed, failed, etc.
     *
     * @return Current import status event
     */
    suspend fun getCurrentImportStatus(): FileImportStatusEventApp {
        L.d(TAG, "getCurrentImportStatus: start checking import status")

        // 处理异常中断的情况（isImporting=false 但数据中有 errorCode=null 的记录）
        if (!handleAbnormalInterruption()) {
            L.d(TAG, "getCurrentImportStatus: no abnormal interruption detected")
        }

        val total = totalCount.get()
        val completed = completedCount.get()

        L.d(TAG, "getCurrentImportStatus: isImporting=$isImporting, totalCount=$total, completedCount=$completed")

        // get failed List
        val failedFiles = getFailedFilesList()
        L.d(TAG, "getCurrentImportStatus: failedFiles count=${failedFiles.size}")
        
        // Calculate status
        val status = calculateEventStatus()
        
        // Construct event
        val event = FileImportStatusEventApp().apply {
            this.status = status
            totalFileCount = total
            successCount = completed
            this.failedFiles = failedFiles
        }

        L.d(TAG, "getCurrentImportStatus: returning event - isImporting=$isImporting, " +
                "calculatedStatus=$status, totalFileCount=${event.totalFileCount}, " +
                "successCount=${event.successCount}, failedFilesCount=${failedFiles.size}")

        return event
    }

    fun isImportInProgress(): Boolean {
        return isImporting
    }

    /**
     * Abort all import flows immediately on logout / uid change.
     *
     * No database operations (including coroutines) are launched here.
     * This function only closes the queue and cancels consumer coroutines,
     * with no file deleting, no DB updates, no fileDbManager calls.
     */
    fun abortForLogout() {
        L.i(TAG, "abortForLogout: stopping processor without DB/file operations")
        // No launching coroutines at all → no processorScope operations
        // Clear in-memory state
        resetAll()
    }

    /**
     * Actively interrupt the import task according to the error code. The error code will be recorded in the failed file list.
     */
    suspend fun interruptImportByErrorCode(errorCode: Int, reason: String, forceDeleteAllTemp: Boolean = false) {
        L.w(TAG, "Interrupt import: errorCode=$errorCode, reason=$reason, forceDeleteAllTemp=$forceDeleteAllTemp")

        // 1. Marked to end importing
        isImporting = false

        // 2. Turn off the import queue (canceling subsequent tasks)
        importQueue.close()

        // 3. Cancel consumption coroutine
        synchronized(queueConsumers) {
            queueConsumers.forEach { it.cancel() }
            queueConsumers.clear()
        }
        // 4. Mark unprocessed documents and reset statistics (only proactive interruption handled)
        if (errorCode != FileImportStatus.FILE_IMPORT_CANCEL.code) {
            val unprocessedFiles = fileDbManager.getAllFiles().filter { it.errorCode == null }
            if (unprocessedFiles.isNotEmpty()) {
                L.w(TAG, "Marking ${unprocessedFiles.size} unprocessed file(s) with errorCode=$errorCode")
                unprocessedFiles.forEach { file ->
                    fileDbManager.updateErrorInfo(
                        key = file.key,
                        errorCode = errorCode,
                        errorMessage = reason
                    )
                }
            }
            // Pending rows are counted as done so the final event shows completed equal to total.
            completedCount.getAndAdd(unprocessedFiles.size)

            val failedFiles = getFailedFilesList()
            triggerStatusUpdate(failedFiles = failedFiles)
        } else {
            triggerStatusUpdate()
        }

        // 5. Delete partially written import output files
        deleteIncompleteMp3FilesAsync()

        // 6. Clear temporary files
        // forceDeleteAllTemp=true: Force clean all temporary files
        // forceDeleteAllTemp=false: Files that need to be retained are retained
        val retainedTempFilePaths = if (forceDeleteAllTemp) {
            // With an empty retained set, no temp file is kept back from deletion, including those
            // of failed rows. The low-storage path passes true.
            emptySet()
        } else {
            getRetainedTempFilePaths()
        }
        withContext(Dispatchers.IO) {
            AudioFileUtils.deleteImportTempFiles(MicroContext.getApplication(), retainedTempFilePaths)
        }

        resetAll()
    }

}
