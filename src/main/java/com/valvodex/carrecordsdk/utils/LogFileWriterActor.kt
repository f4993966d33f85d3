/*
 * Writes log entries into files under rootFolder/group/<day>/ and switches to a new file when the
 * day changes or the size limit is reached. Callers queue entries with send into a bounded
 * channel. A single coroutine launched in scope drains that channel and formats each entry to
 * UTF-8. Under the mutex, writeEntry then picks or rotates the file, and the bytes are appended to
 * the buffered stream and added to the file's size. A flush scheduler, started at construction, is
 * given flush as its callback, and closeStream flushes and closes the current stream.
 */
package com.valvodex.carrecordsdk.utils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import kotlin.io.nameWithoutExtension
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class LogFileWriterActor(
    private val rootFolder: File,
    private val scope: CoroutineScope,
    group: String,
    private val maxFileSizeBytes: Long = 2L * 1024L * 1024L,
) {
    // File i/o
    private val charset = Charsets.UTF_8
    private var output: BufferedOutputStream? = null
    private var activeFile: ActiveLogFile? = null
    private val logDirectory = File(rootFolder, group)
    /**
     * With 1000 entries queued and not yet read by the writer job, send suspends.
     */
    private val entryChannel = Channel<LogEntry>(1000)
    /**
     * The date string names each day's folder and is compared per entry to detect a day change; it
     * is used only inside the mutex.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private val formatter = LogFormatter()
    private val mutex = Mutex()

    // Flushing scheduling
    private val flushScheduler = LogFlushScheduler(scope) { flush() }

    /**
     * A single consumer keeps writes in channel order; the loop ends when the channel is closed or
     * scope is cancelled.
     */
    private val writerJob: Job = scope.launch {
        for (entry in entryChannel) {
            // formatting and checking for files
            val bytes = formatter.format(entry).toByteArray(charset)
            writeEntry(entry)
            output?.write(bytes)
            // Size grows only after the write, so a file can pass maxFileSizeBytes by one entry
            // before the next entry triggers rotation.
            activeFile?.let { it.sizeBytes += bytes.size }
        }
    }

    init {
        flushScheduler.start()
    }

    suspend fun flush(){
        withContext(Dispatchers.IO){
            output?.flush()
        }
    }

    private suspend fun forceUsingNewFile(){
        mutex.withLock {
            activeFile?.file?.let { it.seal() }
            activeFile = null
        }
    }

    /**
     * After this, output is null and writes are skipped until rotateFile opens a new stream.
     */
    internal fun closeStream(){
        output?.flush()
        output?.close()
        output = null
    }

    internal fun createOutputStream(file: File, bufferSize: Int) : BufferedOutputStream{
        // append to an existing file of the same index
        return BufferedOutputStream(FileOutputStream(file, true), bufferSize)
    }

    internal suspend fun send(logEntry: LogEntry) {
        entryChannel.send(logEntry)
    }

    private suspend fun writeEntry(logEntry: LogEntry){
        mutex.withLock {
            val date = dateFormat.format(logEntry.timestamp)
            val current = activeFile
            // With the 2 MiB default, a file at 2,097,152 bytes or more makes the next entry open
            // a new file.
            if (
                current == null
                || current.date != date
                || current.sizeBytes >= maxFileSizeBytes
            ) {
                current?.file?.let { it.seal() }
                rotateFile(date)
            }
        }
    }

    private suspend fun rotateFile(date: String){
        closeStream()
        val (fileIndex, activeFile) = nextActiveFile(date)
        currentCoroutineContext().ensureActive()
        output = createOutputStream(activeFile, 512 * 1024)
        // The stream appends, so size starts from the file's existing length.
        this.activeFile = ActiveLogFile(date, fileIndex, activeFile, activeFile.length())
    }

    private suspend fun nextActiveFile(date: String) : Pair<Int, File> {
        val directory = File(logDirectory, date)
        if(!directory.exists()){
            directory.mkdirs()
        }
        // Files whose suffix doesn't parse are ignored; a null listing counts as no files.
        val maxIndex = directory.listFiles()
            ?.filter {it.isFile }
            ?.mapNotNull { logFile -> parseFileIndex(logFile)}
            ?:emptyList()
        currentCoroutineContext().ensureActive()
        // For example, active_000000.log and active_000003.log give index 4; an empty folder gives
        // 0.
        val currentIndex = (maxIndex.maxOrNull() ?: -1) + 1
        return currentIndex to File(directory, "active_${currentIndex.toString().padStart(6, '0')}.log")
    }

    private fun parseFileIndex(file: File): Int? {
        // For example, active_000012.log gives 12.
        return file.nameWithoutExtension.substringAfterLast("_").toIntOrNull()
    }
}
