package com.valvodex.carrecordsdk.utils

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.valvodex.carrecordsdk.callback.IUploadLogsApiCallback
import com.valvodex.carrecordsdk.callback.IUploadLogsCallback
import java.io.File
import java.time.LocalDate
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal object SDKLogUtils {


    /**
     * init must run first; the upload and register methods read the lateinit logSyncManager and
     * throw before it.
     */
    lateinit var appContext: Context
    private lateinit var logSyncManager: LogSyncManager
    /**
     * SupervisorJob keeps a failed upload from cancelling the consumer and the writers.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("Logging"))
    private val logChannel = Channel<LogEntry>(Channel.BUFFERED)
    private lateinit var logsRootFolder: File
    @Volatile
    private var logToLogcat = false

    private val actorsByGroup = mutableMapOf<String, LogFileWriterActor>()

    private val cleanupDone = CompletableDeferred<Unit>()



    /** Initialization
     * @param context Application Context
     * */
    fun init(context: Context){
        appContext = context.applicationContext
        logsRootFolder = File(appContext.filesDir, "baseuslogs")

        logSyncManager = LogSyncManager(scope, logsRootFolder)
        scope.launch { consumeLogs() }
        scope.launch { cleanupAtStartup() }
    }

    /** enqueues an error-level log statement into the channel
     * @param message main message of the log
     * @param throwable when needed
     * @param group, group to write the file, should be same when needs to upload
     * */
    fun logError(tag: String, message: String, throwable: Throwable? = null, group: String = "") = enqueueLog(
        LogLevel.Error,
        tag,
        message,
        throwable,
        group
    )


/** Enqueue the log before the channel write
 * @param logLevel, the severity level of the log message.
 * @param tag, the identifier to categorize the log message.
 * @param message, the main message of the log.
 * @param throwable, the exception that caused the log, if any.
 * @param group, group to write the file, should be same when needs to upload
 * */
    private fun enqueueLog(
        logLevel: LogLevel,
        tag: String,
        message: String,
        throwable: Throwable?,
        group: String
    ) {
        val logEntry = LogEntry(
            timestamp = System.currentTimeMillis(),
            level = logLevel,
            tag = tag,
            message = message,
            throwable = throwable,
            group = group
        )
        // trySend never suspends the caller; when the buffer is full (for example while the
        // consumer waits for cleanup), the entry is dropped.
        logChannel.trySend(logEntry)
    }

    /** consume the logs in the channel and calls the function based on the logToLogcat field.
     * if true -> log only to logcat,
     * if false -> then write to file.
     * */
    private suspend fun consumeLogs()
    {
        // The flag is read once here: in file mode, writing waits until startup cleanup has sealed
        // leftover active files and removed expired folders, so new entries never land in files
        // that cleanup is still handling.
        if (!logToLogcat) {
            cleanupDone.await()
        }

        while (coroutineContext.isActive) {
            val logEntry = logChannel.receive()

            if (logToLogcat) {
                logToLogcat(logEntry)
            } else {
                writeEntry(logEntry)
            }

        }
    }

    /** log to logcat
     * @param logEntry, the log message to write.
     * */
    private fun logToLogcat(logEntry: LogEntry) {
        when (logEntry.level) {
            LogLevel.Verbose -> Log.v(logEntry.tag, logEntry.message)
            LogLevel.Debug -> Log.d(logEntry.tag, logEntry.message)
            LogLevel.Info -> Log.i(logEntry.tag, logEntry.message)
            LogLevel.Warn -> Log.w(logEntry.tag, logEntry.message, logEntry.throwable)
            LogLevel.Error -> {
                Log.e(logEntry.tag, logEntry.message, logEntry.throwable)
            }
            else -> {}
        }
    }

    /**
     * Uploads the latest logs in the background and reports the result
     * to the registered IUploadLogsCallback.
     */
    fun uploadLatestLogs(allGroups: Boolean, group: String, maxFileCount: Int) {

        scope.launch {
            try {
                uploadLatestLogsWithGroup(allGroups, group, maxFileCount)
                logSyncManager.uploadLogsCallback?.onCompleted()
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so the coroutine still cancels instead of reporting it
                // as an upload failure.
                if (throwable is CancellationException) throw throwable
                logSyncManager.uploadLogsCallback?.onFailure(throwable)
            }

        }
    }

    /** upload the logs to the backend
     * */
    private suspend fun uploadLatestLogsWithGroup(allGroups: Boolean, group: String, maxFileCount: Int) {
        withContext(Dispatchers.IO){

            // Every subfolder of the root counts as a group; if the root is missing, the list is
            // empty and onCompleted is still reported.
            val groups = if (allGroups) {
                logsRootFolder.listFiles()
                    ?.filter { it.isDirectory }
                    ?.map { it.name }
                    ?: emptyList()
            } else
            {
                // Only the requested group is uploaded
                listOf(group)
            }

            for (group in groups) {

                // A failing group is reported to the API callback and the loop goes on, so
                // onCompleted above still fires when some groups failed.
                runCatching {
                    logSyncManager.safeUpload(group, maxFileCount)
                }.onFailure { throwable ->
                    logSyncManager.uploadLogsApiCallback?.onFailure(throwable)
                }
            }
        }
    }

    /** registers IUploadLogsApiCallback
     * @param callback, the IUploadLogsApiCallback to register.
     * */
    fun registerApiCallback(callback: IUploadLogsApiCallback?) {
        logSyncManager.uploadLogsApiCallback = callback
    }

    /** registers IUploadLogsCallback
     * @param callback, the IUploadLogsCallback to register.
     * */
    fun registerCallback(callback: IUploadLogsCallback?) {
        logSyncManager.uploadLogsCallback = callback
    }


    /** write the logs to buffer
    @param logEntry, every log message received in the channel
     */
    private suspend fun writeEntry(logEntry: LogEntry)
    {
        // Entries with a blank group share the "_nogroup" folder.
        val groupedWithLogEntry = logEntry.group.ifBlank { "_nogroup" }
        // The map is not synchronized and is only touched from the single consumer coroutine; it
        // keeps one writer actor per group.
        val actor = actorsByGroup.getOrPut(groupedWithLogEntry) {
            createLogFileWriterActor(groupedWithLogEntry)
        }
        coroutineContext.ensureActive() // Checking whether the coroutine context is in active or cancelled state
        actor.send(logEntry) // write the buffer
    }

    private fun createLogFileWriterActor(group: String): LogFileWriterActor {
        return LogFileWriterActor(
            rootFolder = logsRootFolder,
            scope = scope,
            group = group
        )
    }

    /**
     * Deletes expired date folders and empty or non-.log files,
     * and seals leftover active log files.
     * */
    private suspend fun cleanupAtStartup() {
        withContext(Dispatchers.IO) {
            val baseLogsRootDirectory = logsRootFolder
            val groupDirectories =
                baseLogsRootDirectory.listFiles()
                    ?.filter { directory -> directory.isDirectory }
                    .orEmpty()

            for (group in groupDirectories) {

                val logsDirectories =
                    group.listFiles()?.filter { directory ->
                        directory.isDirectory
                    }

                if (logsDirectories != null) {

                    for (directory in logsDirectories) {
                        try {
                            // The folder name must be an ISO date (yyyy-MM-dd); any other name
                            // throws, the throw is caught below, and the folder is kept.
                            val expired =
                                isDateExpired(directory.name)

                            if (expired) {
                                directory.deleteRecursively()
                                continue
                            }
                            directory.listFiles()
                                ?.filter { logFile ->
                                    logFile.isFile
                                }
                                ?.forEach { logFile ->
                                    if (
                                        logFile.length() == 0L ||
                                        !logFile.name.endsWith(".log")
                                    ) {
                                        logFile.delete()
                                        return@forEach
                                    }
                                    if (logFile.name.startsWith("active_")) {
                                        logFile.seal()
                                        return@forEach
                                    }
                                }
                        }catch (throwable: Exception){
                            Log.w("SDKLogUtils", "Something went wrong while doing clean up.", throwable)
                        }
                    }
                }
            }
            // Per-folder errors are caught above, so one bad folder does not stop writers from
            // being released.
            cleanupDone.complete(Unit)
        }
    }

    /**
     * java.time.LocalDate needs API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun isDateExpired(
        dateName: String,
        days: Long = 7
    ): Boolean {

        val folderDate = LocalDate.parse(dateName)

        // With days = 7, a folder dated 8 days ago is before the cutoff and expires; one dated
        // exactly 7 days ago equals the cutoff and is kept.
        val cutoff = LocalDate.now().minusDays(days)

        return folderDate.isBefore(cutoff)
    }
}
