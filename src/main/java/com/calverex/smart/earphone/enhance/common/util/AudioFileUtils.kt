/*
 * Copies audio from a content URI or a ParcelFileDescriptor into the app-private
 * filesDir/import_temp directory under a unique, sanitized name, and reads file name, size,
 * duration and audio format details. The copy functions take their name and extension from
 * getFileNameFromUri, getFileExtensionFromUri or the given display name, and their target folder
 * from getImportTempDir. deleteImportTempFiles later empties that same folder, sparing the paths a
 * caller still uses. The copy functions switch to Dispatchers.IO; the metadata functions block on
 * the caller's thread. Most failures are logged and turned into null, 0 or the "audio_file"
 * default instead of being rethrown.
 */
package com.calverex.smart.earphone.enhance.common.util

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.system.Os
import android.system.OsConstants
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Shared utilities for audio file copying, metadata extraction and temp file management.
 */
object AudioFileUtils {

    /**
     * Log tag passed to every L call in this object.
     */
    private const val TAG = "AIBUDS_AUDIO_AudioFileUtils"

    /**
     * Copy audio file from URI to import_temp as temp file.
     * Generates temp name by removing extension, sanitizing (letters/digits/_/-),
     * and appending _<currentTimeMillis> plus the extension.
     *
     * @return Temp file copy path (filesDir/import_temp/xxx_<millis>.mp3), null if failed
     */
    suspend fun copyUriToTempFile(context: Context, uri: Uri): String? = withContext(Dispatchers.IO) {
        // Declared outside the try so the finally block can close whichever stream was actually
        // opened before a failure.
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            L.d(TAG, "copyUriToTempFile: start copying uri=$uri")
            // The extension is cut only when the dot is not the first character, so
            // "song.live.mp3" becomes "song.live" while ".hidden" is kept whole.
            var fileName = getFileNameFromUri(context, uri)
            val lastDotIndex = fileName.lastIndexOf('.')
            if (lastDotIndex > 0) {
                fileName = fileName.substring(0, lastDotIndex)
            }
            // Every character outside ASCII letters, digits, '_' and '-' becomes '_', so "My Song
            // (1)" becomes "My_Song__1_"; unlike copyPfdToTempFile, CJK characters are replaced
            // here too.
            val sanitized = fileName.replace(Regex("[^a-zA-Z0-9_-]"), "_").takeIf { it.isNotEmpty() } ?: "audio_file"
            // The extension comes from the MIME type first, so it can differ from the suffix that
            // was just stripped from the display name.
            val ext = getFileExtensionFromUri(context, uri)
            // The millisecond timestamp keeps repeated imports of the same file from overwriting
            // each other, giving for example "My_Song__1__<millis>.mp3".
            val tempName = "${sanitized}_${System.currentTimeMillis()}$ext"
            val importTemp = getImportTempDir(context)
            val tempFile = File(importTemp, tempName)
            L.d(TAG, "copyUriToTempFile: tempFileName=$tempName, tempFile=${tempFile.absolutePath}")

            // openInputStream can return null; the early return still runs the finally block, and
            // no temp file has been created yet at this point.
            val input = context.contentResolver.openInputStream(uri)
            if (input == null) {
                L.e(TAG, "copyUriToTempFile: failed to open input stream for uri=$uri")
                return@withContext null
            }
            inputStream = input
            val output = FileOutputStream(tempFile)
            outputStream = output
            // 64 KiB copy buffer.
            val buffer = ByteArray(8 * 8 * 1024)
            var totalBytesRead = 0L
            var bytesRead: Int
            // read returns -1 at end of stream; also() stores the count so only the bytes actually
            // read are written.
            while (input.read(buffer).also { bytesRead = it } != -1) {
                output.write(buffer, 0, bytesRead)
                totalBytesRead += bytesRead
            }
            output.flush()
            // Used only for the log: 5,242,880 bytes gives "5.00". String.format uses the default
            // locale, so the decimal separator may be a comma.
            val tmpSize = String.format("%.2f", tempFile.length() / 1024.0 / 1024.0)
            L.d(TAG, "copyUriToTempFile: copied successfully, uri=$uri, tempPath=${tempFile.absolutePath}, size=${tmpSize}MB, totalBytes=$totalBytesRead")
            // The absolute path is the value of the withContext block; deleteImportTempFiles
            // compares keepPaths against this exact form.
            tempFile.absolutePath
        } catch (e: Exception) {
            // Any exception, including an I/O error partway through, yields null; a partly written
            // temp file stays in import_temp until deleteImportTempFiles removes it.
            L.e(TAG, "copyUriToTempFile: failed to copy uri=$uri, error=${e.message}", e)
            null
        } finally {
            // Each stream is closed in its own try so a failure closing the input does not stop
            // the output from being closed.
            try {
                inputStream?.close()
            } catch (e: Exception) {
                L.e(TAG, "copyUriToTempFile: error closing input stream: ${e.message}")
            }
            try {
                outputStream?.close()
            } catch (e: Exception) {
                L.e(TAG, "copyUriToTempFile: error closing output stream: ${e.message}")
            }
        }
    }

    /**
     * Copy audio file from ParcelFileDescriptor to import_temp as temp file.
     *
     * @param pfd ParcelFileDescriptor to read from
     * @param displayName Original display name (with extension)
     * @return Temp file path, null if failed
     */
    suspend fun copyPfdToTempFile(
        context: Context,
        pfd: ParcelFileDescriptor,
        displayName: String
    ): String? = withContext(Dispatchers.IO) {
        var inputStream: FileInputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            // The extension is taken from the display name, not from a MIME type: "a.b.flac" gives
            // "a.b" and ".flac", while "README" or ".hidden" keep the whole name and get ".tmp".
            val lastDotIndex = displayName.lastIndexOf('.')
            val nameWithoutExt = if (lastDotIndex > 0) displayName.substring(0, lastDotIndex) else displayName
            val ext = if (lastDotIndex > 0) displayName.substring(lastDotIndex) else ".tmp"
            val sanitized = nameWithoutExt
                .replace(Regex("[^a-zA-Z0-9_\\-\\u4e00-\\u9fa5]"), "_")
                .takeIf { it.isNotEmpty() } ?: "audio_file"
            val tempFileName = "${sanitized}_${System.currentTimeMillis()}$ext"
            val importTempDir = getImportTempDir(context)
            val tempFile = File(importTempDir, tempFileName)

            // The stream reads from the descriptor's current offset; getAudioMetadataFromPfd seeks
            // back to 0 after reading, so calling it first still lets this copy the whole file.
            inputStream = FileInputStream(pfd.fileDescriptor)
            outputStream = FileOutputStream(tempFile)
            val buffer = ByteArray(8 * 8 * 1024)
            var bytesRead: Int
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }
            outputStream.flush()

            val sizeMb = String.format("%.2f", tempFile.length() / 1024.0 / 1024.0)
            L.d(TAG, "copyPfdToTempFile: success, displayName=$displayName, path=${tempFile.absolutePath}, size=${sizeMb}MB")
            tempFile.absolutePath
        } catch (e: Exception) {
            L.e(TAG, "copyPfdToTempFile: failed, displayName=$displayName, error=${e.message}", e)
            null
        } finally {
            // Close errors are discarded without logging.
            runCatching { inputStream?.close() }
            runCatching { outputStream?.close() }
        }
    }

    /**
     * Get audio file duration in ms using MediaMetadataRetriever.
     */
    fun getFileDurationMs(context: Context, uri: Uri): Long {
        // Returns the duration in ms, or 0 when the source cannot be opened or has no parsable
        // duration; the retriever is released on every path.
        val retriever = android.media.MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
    }

    /**
     * Get audio file size in bytes via ContentResolver.
     */
    fun getFileSizeBytes(context: Context, uri: Uri): Long {
        return try {
            // Queries all columns and reads SIZE from the first row; a null cursor, a missing
            // column, an empty cursor or any exception gives 0.
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                if (sizeIndex >= 0 && cursor.moveToFirst()) cursor.getLong(sizeIndex) else 0L
            } ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Get file extension from URI via MIME type, falling back to file name suffix.
     */
    internal fun getFileExtensionFromUri(context: Context, uri: Uri): String {
        return try {
            // Substring checks run in order, so "audio/mpeg" gives ".mp3", "audio/x-wav" gives
            // ".wav" and "audio/x-m4a" gives ".m4a", while "audio/mp4" or a null type falls
            // through to the file name suffix.
            val mimeType = context.contentResolver.getType(uri)
            when {
                mimeType?.contains("mpeg") == true || mimeType?.contains("mp3") == true -> ".mp3"
                mimeType?.contains("wav") == true -> ".wav"
                mimeType?.contains("aac") == true -> ".aac"
                mimeType?.contains("flac") == true -> ".flac"
                mimeType?.contains("ogg") == true -> ".ogg"
                mimeType?.contains("m4a") == true -> ".m4a"
                else -> {
                    val fileName = getFileNameFromUri(context, uri)
                    val extension = fileName.substringAfterLast('.', "")
                    // "track.ogg" gives ".ogg"; a name without a dot, such as the "audio_file"
                    // default, gives ".tmp".
                    if (extension.isNotEmpty()) ".$extension" else ".tmp"
                }
            }
        } catch (e: Exception) {
            L.e(TAG, "getFileExtensionFromUri: failed, using .tmp, error=${e.message}", e)
            ".tmp"
        }
    }

    /**
     * Get file name from URI (ContentResolver DISPLAY_NAME, then file path, then lastPathSegment).
     */
    internal fun getFileNameFromUri(context: Context, uri: Uri): String {
        return try {
            // Only the first row is read; lookup order is DISPLAY_NAME, then the last segment of
            // the DATA column, then the URI itself.
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    var fileName: String? = null
                    val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (displayNameIndex >= 0) {
                        fileName = cursor.getString(displayNameIndex)
                    }
                    if (fileName.isNullOrEmpty()) {
                        val dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (dataIndex >= 0) {
                            fileName = cursor.getString(dataIndex)?.substringAfterLast('/')
                        }
                    }
                    // An empty or null name from both columns falls back to the URI path, as do an
                    // empty cursor, a null cursor and any exception.
                    if (!fileName.isNullOrEmpty()) fileName else getFileNameFromPathOrSegment(uri)
                } else {
                    getFileNameFromPathOrSegment(uri)
                }
            } ?: getFileNameFromPathOrSegment(uri)
        } catch (e: Exception) {
            L.e(TAG, "getFileNameFromUri: failed, error=${e.message}", e)
            getFileNameFromPathOrSegment(uri)
        }
    }

    private fun getFileNameFromPathOrSegment(uri: Uri): String {
        return uri.path?.substringAfterLast('/')?.takeIf { it.isNotEmpty() }
            ?: uri.lastPathSegment
            ?: "audio_file"
    }

    /**
     * Get file name from URI string.
     */
    fun getFileNameFromUriString(context: Context, uriString: String): String {
        return try {
            // The catch returns the same default that getFileNameFromPathOrSegment uses when
            // nothing else is found.
            val uri = Uri.parse(uriString)
            getFileNameFromUri(context, uri)
        } catch (e: Exception) {
            L.e(TAG, "getFileNameFromUriString: failed to parse uri=$uriString, error=${e.message}", e)
            "audio_file"
        }
    }

    /**
     * Get file name WITHOUT extension from URI string.
     */
    fun getFileNameWithoutExtensionFromUriString(context: Context, uriString: String): String {
        return try {
            val fileNameWithExt = getFileNameFromUriString(context, uriString)
            // Cuts at the last dot only: "a.b.mp3" gives "a.b", and a name without any dot is
            // returned unchanged.
            fileNameWithExt.substringBeforeLast('.')
        } catch (e: Exception) {
            L.e(TAG, "getFileNameWithoutExtensionFromUriString: failed, uri=$uriString, error=${e.message}", e)
            "audio_file"
        }
    }

    /**
     * Get import temp directory, create if not exists.
     */
    fun getImportTempDir(context: Context): File {
        // Shared by both copy functions and by deleteImportTempFiles, so all temp files live in
        // this one folder.
        val dir = File(context.filesDir, "import_temp")
        if (!dir.exists()) {
            // The mkdirs result is only logged; if creation fails the path is still returned and
            // the later FileOutputStream error is caught by the copy functions.
            val created = dir.mkdirs()
            L.d(TAG, "getImportTempDir: created=$created, path=${dir.absolutePath}")
        }
        return dir
    }

    /**
     * Delete files in import_temp except those in keepPaths (best-effort).
     */
    fun deleteImportTempFiles(context: Context, keepPaths: Set<String> = emptySet()) {
        try {
            val dir = getImportTempDir(context)
            if (!dir.exists() || !dir.isDirectory) return
            // listFiles returns null when the folder cannot be listed, in which case nothing is
            // deleted.
            val files = dir.listFiles() ?: return
            var deleted = 0
            for (file in files) {
                // Subdirectories are skipped, and only files are deleted.
                if (!file.isFile) continue
                // Exact string match on absolutePath, so callers must pass paths as the copy
                // functions return them.
                if (file.absolutePath in keepPaths) {
                    continue
                }
                if (file.delete()) deleted++
            }
            // The kept count is the size of keepPaths, not the number of files actually matched;
            // failed deletes are simply left out of the deleted count.
            L.d(TAG, "deleteImportTempFiles: deleted $deleted files, kept ${keepPaths.size} from ${dir.absolutePath}")
        } catch (e: Exception) {
            L.e(TAG, "deleteImportTempFiles: failed, error=${e.message}", e)
        }
    }

    /**
     * Audio metadata extracted from file (MediaMetadataRetriever + MediaExtractor).
     *
     * @property sampleRate Sample rate in Hz (e.g. 44100, 22050)
     * @property bitrate Bitrate in bps (e.g. 128000)
     * @property channels Number of channels (1=mono, 2=stereo)
     * @property mimeType MIME type (e.g. "audio/mpeg", "audio/mp4")
     * @property durationMs Duration in milliseconds
     * @property fileSizeBytes File size in bytes
     * @property displayName File display name (not guaranteed to have extension)
     */
    data class AudioMetadata(
        val sampleRate: Int? = null,
        val bitrate: Int? = null,
        val channels: Int? = null,
        val mimeType: String? = null,
        val durationMs: Long? = null,
        val fileSizeBytes: Long = 0L,
        val displayName: String = "audio_file"
    )

    /**
     * Extract audio metadata from URI. Uses MediaMetadataRetriever for duration/bitrate/mime,
     * MediaExtractor for sampleRate/channels.
     */
    fun getAudioMetadata(context: Context, uri: Uri): AudioMetadata {
        // 1. Get file size and displayName (from the file itself or from ContentResolver)
        var fileSize = 0L
        /**
         * Defaults kept when the query fails to return a row.
         */
        var displayName = "audio_file"
        val path = uri.path
        /**
         * For file: URIs the size and name come straight from the filesystem; File.length gives 0
         * for a missing file.
         */
        if (uri.scheme == "file" && path != null) {
            val file = File(path)
            fileSize = file.length()
            displayName = file.name.ifEmpty { "audio_file" }
        } else {
            try {
                // Only SIZE and DISPLAY_NAME are projected, and only the first row is read.
                context.contentResolver.query(
                    uri,
                    arrayOf(MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME),
                    null, null, null
                )?.use { cursor ->
                    val sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                    val nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                    if (cursor.moveToFirst()) {
                        fileSize = if (sizeIndex >= 0) cursor.getLong(sizeIndex) else 0L
                        // An empty or missing DISPLAY_NAME falls back to the last URI path
                        // segment, then to "audio_file".
                        displayName = (if (nameIndex >= 0) {
                            cursor.getString(nameIndex)?.takeIf { it.isNotEmpty() }
                        } else null) ?: uri.path?.substringAfterLast('/') ?: "audio_file"
                    }
                }
            } catch (e: Exception) {
                L.e(TAG, "getAudioMetadata: query size/displayName failed, uri=$uri, error=${e.message}", e)
                fileSize = 0L
                // After a query failure the size is reported as 0 and the name still comes from
                // the URI path.
                displayName = uri.path?.substringAfterLast('/') ?: "audio_file"
            }
        }

        // 2. Use MediaMetadataRetriever for duration, bitrate, mimeType; MediaExtractor for sampleRate, channels
        val retriever = MediaMetadataRetriever()
        return try {
            // If the source cannot be opened this throws, and the outer catch returns only the
            // size and name gathered in step 1.
            retriever.setDataSource(context, uri)
            // Sample rate from the retriever wins; it is null when the key is absent or not a
            // number, and the extractor may fill it in below.
            var sampleRate = retriever.extractMetadata(KEY_SAMPLE_RATE)?.toIntOrNull()
            val bitrate = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_BITRATE
            )?.toIntOrNull()
            val mimeType = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE
            )
            val durationMs = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.toLongOrNull()

            // 3. MediaExtractor for channels, and for sampleRate when the retriever has none
            var channels: Int? = null
            var extractor: MediaExtractor? = null
            try {
                extractor = MediaExtractor()
                // The typed null cast picks the (Context, Uri, Map) overload, since a bare null
                // would be ambiguous between overloads.
                extractor.setDataSource(context, uri, null as Map<String, String>?)
                // Only the first track whose MIME starts with "audio/" is used; the loop stops
                // there, so a video track or later audio tracks are ignored.
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val trackMime = format.getString(MediaFormat.KEY_MIME) ?: continue
                    if (trackMime.startsWith("audio/")) {
                        channels = if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                            format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        } else null
                        if (sampleRate == null && format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                        }
                        break
                    }
                }
            } catch (e: Exception) {
                // An extractor failure only costs channels (and the fallback sample rate); the
                // retriever values are still returned.
                L.d(TAG, "extractor failed, using retriever result: ${e.message}", e)
            } finally {
                extractor?.release()
            }

            AudioMetadata(
                sampleRate = sampleRate,
                bitrate = bitrate,
                channels = channels,
                mimeType = mimeType,
                durationMs = durationMs,
                fileSizeBytes = fileSize,
                displayName = displayName
            )
        } catch (e: Exception) {
            L.w(TAG, "getAudioMetadata: retriever failed, uri=$uri, error=${e.message}", e)
            // Only size and name survive a retriever failure; all format fields stay null.
            AudioMetadata(fileSizeBytes = fileSize, displayName = displayName)
        } finally {
            retriever.release()
        }
    }

    /**
     * Extract AudioMetadata from ParcelFileDescriptor (no temp file needed).
     * @param pfd ParcelFileDescriptor (not closed by this method)
     * @param displayName File display name (e.g. "xxx.mp3")
     */
    fun getAudioMetadataFromPfd(pfd: ParcelFileDescriptor, displayName: String): AudioMetadata {
        val fd = pfd.fileDescriptor
        // statSize is taken as-is and can be -1 when the descriptor is not a regular file.
        val fileSize = pfd.statSize
        val retriever = MediaMetadataRetriever()
        return try {
            // Both the retriever and the extractor read through the same descriptor, which moves
            // its shared file offset.
            retriever.setDataSource(fd)
            var sampleRate = retriever.extractMetadata(KEY_SAMPLE_RATE)?.toIntOrNull()
            val bitrate = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_BITRATE
            )?.toIntOrNull()
            val mimeType = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE
            )
            val durationMs = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.toLongOrNull()
            var channels: Int? = null
            var extractor: MediaExtractor? = null
            try {
                extractor = MediaExtractor()
                extractor.setDataSource(fd)
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val trackMime = format.getString(MediaFormat.KEY_MIME) ?: continue
                    if (trackMime.startsWith("audio/")) {
                        channels = if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                            format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        } else null
                        if (sampleRate == null && format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                        }
                        break
                    }
                }
            } catch (e: Exception) {
                L.d(TAG, "getAudioMetadataFromPfd: extractor failed: ${e.message}", e)
            } finally {
                extractor?.release()
            }
            // Rewinds the shared offset to 0 so a later copyPfdToTempFile reads the file from the
            // start; if the descriptor cannot seek, the ErrnoException lands in the outer catch
            // and only size and name are returned.
            Os.lseek(fd, 0, OsConstants.SEEK_SET)

            AudioMetadata(
                sampleRate = sampleRate,
                bitrate = bitrate,
                channels = channels,
                mimeType = mimeType,
                durationMs = durationMs,
                fileSizeBytes = fileSize,
                displayName = displayName
            )
        } catch (e: Exception) {
            L.w(TAG, "getAudioMetadataFromPfd: retriever failed, displayName=$displayName, error=${e.message}", e)
            // Same rewind as above, wrapped in runCatching so a descriptor that cannot seek does
            // not hide the fallback result.
            runCatching { Os.lseek(fd, 0, OsConstants.SEEK_SET) }
            AudioMetadata(fileSizeBytes = fileSize, displayName = displayName)
        } finally {
            // Only the retriever is released; the caller keeps ownership of pfd and must close it.
            retriever.release()
        }
    }

    /**
     * Key shared by both metadata functions for reading the sample rate from
     * MediaMetadataRetriever.
     */
    private const val KEY_SAMPLE_RATE = android.media.MediaMetadataRetriever.METADATA_KEY_SAMPLERATE
}
