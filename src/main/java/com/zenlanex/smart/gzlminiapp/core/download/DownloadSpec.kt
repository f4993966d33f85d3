package com.zenlanex.smart.gzlminiapp.core.download

import java.io.File
import java.util.concurrent.ExecutorService

/**
 * A data class representing the specification of a download task.
 * This class encapsulates all necessary information for downloading a file from a URL.
 *
 * @property url The URL of the file to download
 * @property destDir The directory where the file will be saved (without filename)
 * @property destFileName The desired filename for the downloaded file
 * @property headers Optional: HTTP headers to be included in the download request
 * @property overwrite Whether to overwrite existing file in destination directory with same filename, default is true
 * @property timeout Optional: Timeout for a single task, default is 0
 * @property executorService Optional: A custom thread pool instance for this download task
 */
data class DownloadSpec(
    val url: String,
    val destDir: String,
    val destFileName: String? = null,
    val headers: Map<String, String>? = null,
    val overwrite: Boolean = true,
    val executorService: ExecutorService? = null,
    val timeout: Long = TIMEOUT_NONE,
) {
    companion object {
        /**
         * Nothing in this class applies this value. Callers must pass it explicitly as timeout.
         */
        const val TIMEOUT_DEFAULT = 30_000L
        /**
         * Zero means no per-task timeout, and it is the default for timeout.
         */
        const val TIMEOUT_NONE = 0L
    }

    /**
     * The final filename used for saving the downloaded file.
     * Always returns the explicitly provided [destFileName] if available.
     * Falls back to extracting the filename from the URL if [destFileName] is null.
     */
    val finalDestFileName: String
        get() = destFileName ?: url.substringBefore('#').substringBefore('?').substringAfterLast('/')

    /**
     * The full path of the destination file, combining [destDir] and its name.
     * If [destFileName] is null, infers the filename from the URL.
     */
    val destFilePath: String
        get() = "$destDir${File.separator}$finalDestFileName"
}
