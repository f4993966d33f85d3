package com.calverex.smart.earphone.enhance.manager.audioimport

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.calverex.smart.ai.db.entity.FileImportStatus
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.FileImportStatusEventApp
import com.calverex.smart.earphone.enhance.api.listener.IAudioImportCallBack
import com.calverex.smart.earphone.enhance.api.listener.ISessionLifecycle
import com.calverex.smart.earphone.enhance.common.handler.SessionLifecycleRegistry
import com.calverex.smart.earphone.enhance.common.util.AudioFileUtils
import com.calverex.smart.earphone.enhance.common.util.FilePickerActivityTracker
import com.calverex.smart.earphone.enhance.common.util.ImportFileHandle
import com.calverex.smart.earphone.enhance.common.util.StorageMonitor
import com.calverex.smart.earphone.enhance.common.util.result.FilePickerResult
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.manager.processor.FileImportProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AudioImportManager : ISessionLifecycle() {

    private const val TAG = "AIBUDS_RECORD_AudioImportManager"
    private const val SHARE_IMPORT_ACTIVITY_ALIAS_CLASS_NAME =
        "com.calverex.smart.earphone.enhance.receiver.AudioShareImportIngressNote"
    private const val MIN_AVAILABLE_SPACE_MB = 500L
    private const val MAX_FILE_COUNT = 20

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope or its other coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    @Volatile
    private var currentImportCallBack: IAudioImportCallBack? = null

    @Volatile
    private var currentImportJob: Job? = null

    init {
        // Registration runs on first access to this object, so it must be touched before lifecycle
        // events are expected.
        SessionLifecycleRegistry.register(this)
    }

    /**
     * Handles selected files from the file picker result.
     *
     * Performs pre-checks before accepting the selection:
     * - File count must not exceed the limit (20 files)
     * - Available storage must be above minimum threshold (500 MB)
     *
     * @param uris List of selected file URIs
     * @return [FilePickerResult.Success] with uris if validation passes,
     *         [FilePickerResult.Error] if storage or file count check fails
     */
    private fun handleSelectedFiles(uris: List<Uri>): Flow<FilePickerResult> = flow {
        // Execute all pre-import checks (file count and storage availability)
        val errorCode = performPreChecks(uris.size)

        if (errorCode != null) {
            // The first value of the pair is the error code and the second is its message.
            emit(FilePickerResult.Error(code = errorCode.first, message = errorCode.second))
        } else {
            emit(FilePickerResult.Success(uris))
        }
    }


    /**
     * Checks if there are any failed import records in the database
     */
    private suspend fun hasFailedImportRecords(): Boolean {
        val fileImportDbManager = FileImportDbManager()
        return fileImportDbManager.getFailedFiles().isNotEmpty()
    }

    /**
     * Checks if there is an active recording in progress.
     * Returns true if the Head or Tail executor status is 1 or 2.
     */
    private fun isRecordingInProgress(): Boolean {
        val headStatus = RecordExecutorManager.headRecordExecutor?.currentStatus?.status
            ?: 0
        val tailStatus = RecordExecutorManager.tailRecordExecutor?.currentStatus?.status
            ?: 0
        // Only statuses 1 and 2 count as recording. A missing executor or status is treated as 0.
        return (headStatus in 1..2) ||
            (tailStatus in 1..2)
    }

    private fun notifyShareImportFailed(errorCode: Int, errorMessage: String) {
        val shareEvent = FileImportStatusEventApp().apply {
            status = 4
            this.errorCode = errorCode
            this.errorMessage = errorMessage
        }
        // With no status listener registered, the failure event is dropped without notice.
        FileImportProcessor.statusListener?.onStatusUpdate(shareEvent)
    }

    private fun openHandlesFromUris(uris: List<Uri>): List<ImportFileHandle> {
        val app = MicroContext.getApplication()
        return uris.mapNotNull { uri ->
            try {
                // The descriptor may be null, or opening may throw. Either way the URI is skipped,
                // so the result can hold fewer handles than the URIs given.
                val fd = app.contentResolver.openFileDescriptor(uri, "r")
                if (fd == null) {
                    null
                } else {
                    val realFileName = AudioFileUtils.getFileNameFromUriString(app, uri.toString())
                    ImportFileHandle(
                        pfd = fd,
                        originalUriString = uri.toString(),
                        displayName = realFileName
                    )
                }
            } catch (e: Exception) {
                L.w(TAG, "openHandlesFromUris: failed for uri=$uri, error=${e.message}")
                null
            }
        }
    }

    private suspend fun performPreChecks(fileCount: Int): Pair<Int, String>? = withContext(
        Dispatchers.Default) {
        // The count is checked first, so storage is queried only when there are at most 20 files.
        // Exactly 20 passes.
        if (fileCount > MAX_FILE_COUNT) {
            return@withContext FileImportStatus.FILE_COUNT_EXCEEDED.let { it.code to it.msg }
        }

        val availableSpaceMB = StorageMonitor.getAvailableSpaceMB()

        // The threshold is inclusive: 500 MB available passes and 499 MB fails.
        if (availableSpaceMB < MIN_AVAILABLE_SPACE_MB) {
            return@withContext FileImportStatus.INSUFFICIENT_STORAGE.let {
                it.code to it.msg
            }
        }
        null
    }

    /**
     * Interface Method: Uses the SDK's programming interface, which is documented in Javadoc format.
     * <p>
     * Import of recording file
     * <p>
     * Cancel the import process and clear the import records from the database.
     * This is a general cancel that handles both import phase and processing phase.
     */
    fun cancelImport(callBack: IAudioImportCallBack) {
        L.i(TAG, "cancelImport")
        // Success is reported before the interruption and cleanup run, so it means the request was
        // accepted, not that cleanup finished. A clearAll failure is only logged.
        callBack.onSuccess()
        scope.launch {
            // Interrupt any active import (handles both import-phase and processing-phase)
            FileImportProcessor.interruptImportByErrorCode(
                errorCode = 0,
                reason = "Import cancelled by user"
            )

            // Clear all import data from database to reset state
            try {
                FileImportDbManager().clearAll()
            } catch (e: Exception) {
                L.e(TAG, "cancelImport: clearAll failed: ${e.message}")
            }
        }
    }

    /**
     * Cancels the retry operation for failed import files.
     * Clears all files from the database and deletes temp files.
     */
    fun cancelRetry(callBack: IAudioImportCallBack) {
        L.i(TAG, "cancelRetry")
        scope.launch {
            try {
                // Delete temp files
                val app = MicroContext.getApplication()
                AudioFileUtils.deleteImportTempFiles(app)

                //Clear all files from database
                FileImportDbManager().clearAll()
                // Success is reported only after both temp deletion and clearAll succeed. If
                // deletion throws, clearAll is skipped and onError is called.
                callBack.onSuccess()
            } catch (e: Exception) {
                L.e(TAG, "cancelRetry failed: ${e.message}")
                callBack.onError(0, e.message ?: "Cancel retry failed")
            }
        }
    }

    /**
     * Interface Method: Uses the SDK's programming interface, which is documented in Javadoc format.
     *
     * Processes the result from file picker Activity.
     *
     * This method should be called from the Activity's onActivityResult with the
     * received request code, result code, and intent data.
     *
     * @param requestCode The request code from onActivityResult
     * @param resultCode The result code from onActivityResult
     * @param data The intent data returned from the file picker
     */
    fun dealSelectedFile(requestCode: Int, resultCode: Int, data: Intent?) {

        FilePickerActivityTracker.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Interface Method: Enables share-import entry activity alias.
     */
    fun enableShareImportEntry() {
        try {
            val app = MicroContext.getApplication()
            val packageManager = app.packageManager
            val packageName = app.packageName
            val componentName = ComponentName(packageName, SHARE_IMPORT_ACTIVITY_ALIAS_CLASS_NAME)

            // DONT_KILL_APP enables the alias without killing the running app process.
            packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            L.i(TAG, "enableShareImportEntry: alias enabled")
        } catch (t: Throwable) {
            // Any failure is logged and not rethrown, so callers get no sign that the alias stayed
            // disabled.
            L.e(TAG, "enableShareImportEntry error: ${t.message}", t)
        }
    }

    /**
     * Interface Method: Uses the SDK's programming interface, which is documented in Javadoc format.
     *
     * Starts importing audio files selected through the file picker.
     *
     * Flow:
     * 1. Open file picker UI
     * 2. User selects files
     * 3. File count check (max 20 files)
     * 4. Available storage space check
     * 5. Process selected files
     */
    fun importFile(callBack: IAudioImportCallBack) {
        // Cancel previous operation if exists
        try {
            // The previous request is told it was cancelled before its callback is replaced. A
            // failure here is logged, and the new import still proceeds.
            currentImportJob?.cancel()
            currentImportCallBack?.onError(0, "Operation cancelled by new request")
        } catch (e: Exception) {
            L.e(TAG, "importFile: error cleaning up previous operation: ${e.message}", e)
        }

        // Store new callback and job
        currentImportCallBack = callBack
        currentImportJob = scope.launch {
            // The picker is opened first, and the result flow is collected after that. Results
            // arrive through dealSelectedFile.
            FilePickerActivityTracker.openFilePicker()
            FilePickerActivityTracker.filePickerResult
                .flatMapLatest { result ->
                    when (result) {
                        is FilePickerResult.Success -> handleSelectedFiles(result.uris)
                        else -> flowOf(result)
                    }
                }
                .catch { throwable ->
                    emit(
                        FilePickerResult.Error(
                            code = 0,
                            message = throwable.message ?: "Unknown error"
                        )
                    )
                }
                .onEach { result ->
                    // Clear callback and job before processing
                    val currentCallback = currentImportCallBack
                    // The callback and job are cleared before any result is handled, so a later
                    // importFile or logout never reports an error to a request that has already
                    // been answered. Any later emission finds a null callback and reports nothing.
                    currentImportCallBack = null
                    currentImportJob = null

                    when (result) {
                        is FilePickerResult.Success -> {
                            currentCallback?.onSuccess()
                            // Processing runs in its own scope coroutine, not inside
                            // currentImportJob. Cancelling the picker job through a new importFile
                            // or a logout does not stop processing that has already started.
                            scope.launch {
                                val handles = openHandlesFromUris(result.uris)
                                // When no URI can be opened, nothing more is reported, because the
                                // caller has already received onSuccess.
                                if (handles.isEmpty()) {
                                    L.w(TAG, "importFile: failed to open any file handle")
                                    return@launch
                                }
                                try {
                                    // Temp files and database rows from any earlier import are
                                    // discarded before the new import starts, so they can no
                                    // longer be reimported.
                                    AudioFileUtils.deleteImportTempFiles(MicroContext.getApplication())
                                    FileImportDbManager().clearAll()
                                    FileImportProcessor.processImportFromHandles(handles)
                                } catch (e: Exception) {
                                    L.e(TAG, "importFile: processing failed: ${e.message}", e)
                                } finally {
                                    // Handles are closed only after processImportFromHandles
                                    // returns, so the processor must finish reading them before
                                    // returning.
                                    handles.forEach { it.close() }
                                }
                            }
                        }

                        is FilePickerResult.Error -> {
                            currentCallback?.onError(result.code, result.message)
                        }

                        is FilePickerResult.Cancelled -> {
                            // A user cancelling the picker is reported as success, not as an
                            // error.
                            currentCallback?.onSuccess()
                        }
                    }
                }
                .collect()
        }
    }

    /**
     * Interface Method: Uses the SDK's programming interface, which is documented in Javadoc format.
     *
     * Imports audio files shared from other apps using already opened file handles.
     *
     * Block-check order:
     * 1) Recording in progress -> delay 2.5s then notify SHARE_IMPORT_RECORDING_STARTED
     * 2) Import in progress -> delay 2.5s then notify SHARE_IMPORT_ALREADY_STARTED
     */
    fun importFromShareWithHandles(handles: List<ImportFileHandle>) {
        scope.launch {
            try {
                if (handles.isEmpty()) {
                    L.w(TAG, "importFromShareWithHandles: empty handles")
                    handles.forEach { it.close() }
                    return@launch
                }

                // Check if importing or recording
                if (isRecordingInProgress()) {
                    L.i(TAG, "importFromShareWithHandles: recording in progress")
                    // The failure is reported 2.5 s after the check, and the handles stay open
                    // until then.
                    delay(2500)
                    notifyShareImportFailed(
                        FileImportStatus.SHARE_IMPORT_RECORDING_STARTED.code,
                        FileImportStatus.SHARE_IMPORT_RECORDING_STARTED.msg
                    )
                    handles.forEach { it.close() }
                    return@launch
                }

                if (isImportInProgress()) {
                    L.i(TAG, "importFromShareWithHandles: import in progress")
                    delay(2500)
                    notifyShareImportFailed(
                        FileImportStatus.SHARE_IMPORT_ALREADY_STARTED.code,
                        FileImportStatus.SHARE_IMPORT_ALREADY_STARTED.msg
                    )
                    handles.forEach { it.close() }
                    return@launch
                }

                // Pre-check
                val errorCode = performPreChecks(handles.size)

                if (errorCode != null) {
                    L.e(TAG, "importFromShareWithHandles: pre-check failed: code=${errorCode.first}, msg=${errorCode.second}")
                    delay(2500)
                    notifyShareImportFailed(errorCode.first, errorCode.second)
                    handles.forEach { it.close() }
                    return@launch
                }

                // Process the shared file handles directly
                AudioFileUtils.deleteImportTempFiles(MicroContext.getApplication())
                FileImportDbManager().clearAll()
                FileImportProcessor.processImportFromHandles(handles)
            } catch (e: Exception) {
                L.e(TAG, "importFromShareWithHandles error: ${e.message}", e)
            } finally {
                handles.forEach { it.close() }
            }
        }
    }

    fun isImportInProgress(): Boolean {
        return FileImportProcessor.isImportInProgress()
    }

    override fun onUserLogout() {
        L.i(TAG, "onUserLogout: cancelling import tasks")
        // Cancel pending import operations
        currentImportJob?.cancel()
        // The pending callback gets an error and is then cleared. Processing coroutines already
        // launched in scope are not cancelled here; abortForLogout is left to handle them.
        currentImportCallBack?.onError(0, "User logged out")
        currentImportCallBack = null
        currentImportJob = null

        FileImportProcessor.abortForLogout()
    }

    /**
     * Interface Method: Uses the SDK's programming interface, which is documented in Javadoc format.
     *
     * Reimport files from local database.
     * Re-imports all files stored in the local database.
     * Skips file picker and directly processes the files.
     * Reports an error if the database is empty.
     *
     * @param callBack Callback for import result
     */
    fun reimportFile(callBack: IAudioImportCallBack) {
        scope.launch {
            try {
                val fileImportDbManager = FileImportDbManager()
                val localFiles = fileImportDbManager.getAllFiles()

                // Check if database has files
                if (localFiles.isEmpty()) {
                    // An empty database is reported as error code 0. No processing starts.
                    callBack.onError(0, "No files to reimport")
                    return@launch
                }

                L.i(TAG, "reimportFile: fileCount=${localFiles.size}")
                // Success is reported once records are found, before processing begins.
                callBack.onSuccess()
                FileImportProcessor.processImportFromRecords(localFiles)
            } catch (e: Exception) {
                L.e(TAG, "reimportFile exception: ${e.message}")
                callBack.onError(0, e.message ?: "Reimport failed")
            }
        }
    }
}
