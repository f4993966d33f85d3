/*
 * Packs sealed log files into a zip under the _zipFolder folder of the logs root, uploads it
 * through the externally set API callback, and deletes the sources once the upload has finished.
 * safeUpload picks the newest sealed files of one group and, while holding the mutex, hands them
 * to processUpload, which calls zipFiles and then the two callback steps in order. The temporary
 * zip is removed whether the upload succeeds or not.
 */
package com.valvodex.carrecordsdk.utils

import com.valvodex.carrecordsdk.callback.IUploadLogsApiCallback
import com.valvodex.carrecordsdk.callback.IUploadLogsCallback
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * 日志同步与上传：将待同步日志文件压缩为 zip 后上传，上传成功后删除。
 *
 */
internal class LogSyncManager(
    private val scope: CoroutineScope,
    private val logsRootFolder: File,
) {

    private val mutex = Mutex()

    /** 由外部设置的上传日志回调 */
    var uploadLogsCallback: IUploadLogsCallback? = null

    var uploadLogsApiCallback: IUploadLogsApiCallback? = null

    /**
     * Uploads the newest sealed logs of one group, at most maxFileCount of them. The mutex keeps
     * two uploads from packing the same files.
     */
    suspend fun safeUpload(group: String, maxFileCount: Int) {
        mutex.withLock {
            // Writers put blank groups under "_nogroup", so the same folder is read here.
            val groupFolder = File(logsRootFolder, group.ifBlank { "_nogroup" })
            // walkTopDown also descends into subfolders of the group folder. Only files named
            // sealed_*.log count, newest by modification time first, so with maxFileCount 3 and
            // five matches the two oldest wait for a later upload.
            val sealedFiles = groupFolder.walkTopDown()
                .filter { it.isFile && it.name.startsWith("sealed_") && it.name.endsWith(".log") }
                .sortedByDescending { it.lastModified() }
                .take(maxFileCount)
                .toList()
            if (sealedFiles.isEmpty()) return
            processUpload(sealedFiles, listOf(group))
        }
    }

    suspend fun processUpload(validFiles: List<File>, sealedNames: List<String>) {
        coroutineContext.ensureActive()
        var zipFile: File? = null
        try {
            val logsZipFolder = File(logsRootFolder, "_zipFolder")
            logsZipFolder.mkdirs()
            // Blank names are dropped before joining, so listOf("", "a", "b") yields the zip
            // folder "a/b".
            val subFolder = sealedNames.filter { it.isNotEmpty() }.joinToString("/")
            val targetZipFile = File(logsZipFolder, "logs_${System.currentTimeMillis()}.zip")
            val packedFile = zipFiles(validFiles, targetZipFile, subFolder)
            zipFile = packedFile
            // 上传文件（可取消）
            val uploadApiCallback = uploadLogsApiCallback ?: return
            val uploadKey = uploadApiCallback.uploadLogFile(packedFile)
            coroutineContext.ensureActive()
            uploadApiCallback.uploadLog(uploadKey)
            // Reached only when uploadLogFile and uploadLog both returned without throwing and no
            // cancellation was seen between them.
            validFiles.forEach { it.delete() }
        } finally {
            zipFile?.delete()
        }
    }

    suspend fun zipFiles(files: List<File>, outputZip: File, folderName: String): File {
        return withContext(Dispatchers.IO) {
            require(files.isNotEmpty()) { "Files can't be empty." }
            outputZip.parentFile?.mkdirs()
            ZipOutputStream(BufferedOutputStream(FileOutputStream(outputZip))).use { zos ->
                files.forEach { file ->
                    zos.putNextEntry(ZipEntry("$folderName/${file.name}"))
                    file.inputStream().buffered().use { it.copyTo(zos) }
                    zos.closeEntry()
                }
            }
            outputZip
        }
    }
}
