/*
 * Connects the translation feature to its DAOs: it builds filtered queries over the translate_file
 * table, turns stored entities into TranslationFile beans with absolute paths, and creates,
 * updates and deletes translation rows and their ASR records. Every suspend method switches to
 * Dispatchers.IO. Inserts and read-then-update steps run under one shared Mutex, so two coroutines
 * in this process cannot interleave a fetch and a write; batchRemoveFiles and sendToNote do not
 * take it. Stored paths are bare file names under filesDir/earphone and are expanded by
 * getFilePath when read or deleted. sendToNote copies a translation into a RecordFile that points
 * back through translateFileId, and batchRemoveFiles keeps the audio of rows that carry a
 * noteFileId.
 */
package com.calverex.smart.ai.business.translation

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.calverex.smart.ai.business.translation.bean.TranslationFile
import com.calverex.smart.ai.business.translation.bean.TranslationFilesParams
import com.calverex.smart.ai.business.translation.utils.getCurrentGid
import com.calverex.smart.ai.business.translation.utils.mkEarphoneDir
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.dao.TranslationDao
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.entity.TranslateFileEntity
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.ai.db.utils.currentUid
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.bean.RecordMode
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private const val TAG = "AIBUDS_TRANSLATION_TranslationDbManager"

object TranslationDbManager {

    // Serializes write access to the translation records
    private val mutex = Mutex()

    /**
     * The name is appended unchecked. "a.opus" becomes "<filesDir>/earphone/a.opus", an empty name
     * gives the directory path ending in a slash, and a null name appends the text "null".
     */
    fun getFilePath(fileName: String?): String {
        return StringBuilder()
            .append(MicroContext.getApplication().filesDir.path)
            .append("/earphone/")
            .append(fileName)
            .toString()
    }

    fun translationDao(): TranslationDao {
        return DaoFactory.getTranslationDao()
    }

    fun recordDao(): RecordDao {
        return DaoFactory.getRecordDao()
    }

    /**
     * Fields are copied one to one, except filePath and wavFilePath, which are expanded by
     * getFilePath. A row stored with an empty path therefore comes back with the earphone
     * directory path rather than an empty string.
     */
    fun convert(origin: TranslateFileEntity): TranslationFile {
        return TranslationFile(
            fileId = origin.fileId,
            noteFileId = origin.noteFileId,
            uid = origin.uid,
            directoryId = origin.directoryId,
            deviceUniqueId = origin.deviceUniqueId,
            name = origin.name,
            recordTime = origin.recordTime,
            duration = origin.duration,
            recordType = origin.recordType,
            audioFormat = origin.audioFormat,
            deviceId = origin.deviceId,
            source = origin.source,
            filePath = getFilePath(origin.filePath),
            wavFilePath = getFilePath(origin.wavFilePath),
            amplitudes = origin.amplitudes,
            visit = origin.visit,
            originalLanguage = origin.originalLanguage,
            targetLanguage = origin.targetLanguage,
            originalText = origin.originalText,
            targetText = origin.targetText,
            recordId = origin.recordId,
            agentId = origin.agentId,
            gid = origin.gid,
        )
    }

    /**
     * Maps the caller's sort code to a column name: 1 gives recordTime, and null or any other code
     * gives fileId. The result is pasted into the SQL text instead of being bound, so only these
     * fixed literals ever come out of it.
     */
    fun getOrderByStr(orderBy: Int?): String {
        return when (orderBy) {
            0 -> "fileId"
            1 -> "recordTime"
            else -> "fileId"
        }
    }

    /**
     * Each non-null filter adds a "column = ?" clause and pushes its value onto params in the same
     * order, which keeps placeholders and bind values aligned. Example: uid 7, directoryId 0,
     * recordType 3, orderBy recordTime, asc 0 and maxCount 20 give "SELECT * FROM translate_file
     * WHERE uid = ? AND directoryId = ? AND recordType = ? ORDER BY recordTime DESC LIMIT ? " with
     * args [7, 0, 3, 20].
     */
    private fun getFilesByParams(
        directoryId: Long?,
        recordType: Int?,
        deviceId: String?,
        source: Int?,
        orderBy: String,
        asc: Int?,
        maxCount: Int?,
        lastFileId: Int?,
    ): SupportSQLiteQuery {
        val conParams = mutableListOf<String>()
        val params = mutableListOf<Any>()

        // When currentUid returns null, no uid clause is added, and rows of every uid match the
        // remaining filters.
        val userId = currentUid()
        userId?.let {
            conParams.add("uid = ?")
            params.add(it)
        }

        L.d(TAG, "getFilesByParams userId:$userId")

        directoryId?.let {
            conParams.add("directoryId = ?")
            params.add(it)
        }

        recordType?.let {
            conParams.add("recordType = ?")
            params.add(it)
        }

        deviceId?.let {
            conParams.add("deviceId = ?")
            params.add(it)
        }

        source?.let {
            conParams.add("source = ?")
            params.add(it)
        }

        // A null asc is treated as 0, which means descending order.
        val asc: Int = asc ?: 0

        val ascStr = if (asc == 0) "DESC" else "ASC"

        // Paging continues from the last file in the current sort direction
        lastFileId?.let {
            // Descending pages take ids below the last one seen, and ascending pages take ids
            // above it. For example, lastFileId 50 with asc 0 adds "fileId < 50".
            if (asc == 0) {
                conParams.add("fileId < ?")
            } else {
                conParams.add("fileId > ?")
            }
            params.add(it)
        }

        val paramsArray = params.toTypedArray()

        val conStr = if (conParams.isNotEmpty()) {
            conParams.joinToString(" AND ")
        } else null

        val querySql = StringBuilder().append("SELECT * FROM translate_file")

        conStr?.let {
            querySql.append(" WHERE ").append(it)
        }

        if (orderBy.isNotEmpty()) {
            querySql.append(" ORDER BY ").append(orderBy)
        }

        querySql.append(" ").append(ascStr)

        maxCount?.let {
            querySql.append(" LIMIT ? ")
        }

        // LIMIT is the last placeholder in the SQL text, so maxCount is appended after all filter
        // values and binds last.
        val finalParams = paramsArray.toMutableList()
        maxCount?.let {
            finalParams.add(it)
        }

        val finalParamsArray = finalParams.toTypedArray()

        return SimpleSQLiteQuery(querySql.toString(), finalParamsArray).also {
            L.d(TAG, "getFilesByParams $it")
        }
    }

    /**
     * Returns the current user's translations with directoryId fixed at 0, filtered by params.type
     * (null means every type) and sorted by params.orderBy and params.asc. There is no paging or
     * limit, so every matching row is loaded and converted.
     */
    suspend fun getTranslationFiles(params: TranslationFilesParams): List<TranslationFile> {
        return withContext(Dispatchers.IO) {
            val files = mutableListOf<TranslationFile>()

            val query = getFilesByParams(
                directoryId = 0L,
                recordType = params.type,
                deviceId = null,
                source = null,
                orderBy = getOrderByStr(params.orderBy),
                asc = params.asc,
                maxCount = null,
                lastFileId = null,
            )

            val data = translationDao().getTranslationFilesByParams(query)

            data.map {
                files.add(convert(it))
            }

            files
        }
    }

    /**
     * Returns null when no row has this fileId; otherwise it returns the converted bean with
     * absolute paths.
     */
    suspend fun getTranslationDetails(fileId: Long): TranslationFile? {
        return withContext(Dispatchers.IO) {
            val translateDb = translationDao().getTranslateFileByFileId(fileId)
            translateDb?.let { convert(it) }
        }
    }

    /**
     * Same lookup, keyed by the string recordId instead of the numeric fileId.
     */
    suspend fun getTranslationDetail(recordId: String): TranslationFile? {
        return withContext(Dispatchers.IO) {
            val translateDb = translationDao().getTranslateFileByRecordId(recordId)
            translateDb?.let { convert(it) }
        }
    }

    /**
     * Stores a text-only translation with no audio: the paths and amplitudes are empty, duration
     * is 0 and source is -1. ownerId is saved as the gid string. The result pairs the fileId
     * returned by the DAO with a recordId built from the current milliseconds, for example
     * "ej_PHONE_123456_0".
     */
    suspend fun addTranslationFile(
        ownerId: Long,
        originText: String,
        destText: String,
        originLang: String,
        targetLang: String,
    ): Pair<Long, String> {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                val recordId = "ej_PHONE_${System.currentTimeMillis()}_0"

                val translateFileEntity = TranslateFileEntity().also {
                    it.uid = currentUid()
                    it.directoryId = 0L
                    it.deviceUniqueId = "PHONE"
                    it.name = originText
                    // recordTime is stored in seconds, while the recordId above embeds
                    // milliseconds.
                    it.recordTime = System.currentTimeMillis() / 1000
                    it.duration = 0
                    it.recordType = RecordMode.TEXT_TRANSLATION.value
                    it.audioFormat = 0
                    it.deviceId = "PHONE"
                    it.source = -1
                    it.filePath = ""
                    it.wavFilePath = ""
                    it.amplitudes = ""
                    it.originalLanguage = originLang
                    it.targetLanguage = targetLang
                    it.originalText = originText
                    it.targetText = destText

                    it.recordId = recordId
                    it.agentId = ""
                    it.gid = ownerId.toString()
                }

                val fileId = translationDao().addTranslateFile(translateFileEntity)

                Pair(fileId, recordId)
            }
        }
    }

    suspend fun addTranslationFile(params: FileCreateParam): Pair<Long, String> {
        return withContext(Dispatchers.IO) {
            val recordId = params.recordId
            if (recordId.isNullOrEmpty() || mkEarphoneDir() == null) {
                L.w(TAG, "addTranslationFile skipped: recordId=${params.recordId}")
                return@withContext Pair(0L, "")
            }

            val dir = mkEarphoneDir()
            // File names join the device id, record id and current milliseconds. For example,
            // deviceId "D1", recordId "r9" and time 1000 give "D1_r9_1000".
            val audioFile = File(dir, "${params.deviceId}_${params.recordId}_${System.currentTimeMillis()}")
            audioFile.createNewFile()
            // The amplitudes field holds a file:// reference to the samples file
            params.amplitudes = "file://${audioFile.absolutePath}"

            // The file is created before the lock is taken, so only the database insert is
            // serialized.
            mutex.withLock {
                val translateFileEntity = TranslateFileEntity().also {
                    it.uid = currentUid()
                    it.directoryId = 0L
                    it.deviceUniqueId = params.deviceId
                    it.name = params.name
                    it.recordTime = System.currentTimeMillis() / 1000
                    it.duration = params.duration
                    it.recordType = params.recordType
                    it.audioFormat = params.audioFormat
                    it.deviceId = params.deviceId
                    it.source = params.source
                    // Both path columns receive the same bare fileName, and convert later prefixes
                    // each with the earphone directory.
                    it.filePath = params.fileName
                    it.wavFilePath = params.fileName
                    it.amplitudes = params.amplitudes
                    it.originalLanguage = params.originalLanguage
                    it.targetLanguage = params.targetLanguage
                    it.recordId = params.recordId
                    it.agentId = params.agentId
                    // Unlike the text overload, which stores the caller's ownerId, gid here comes
                    // from getCurrentGid.
                    it.gid = getCurrentGid().toString()
                }

                val fileId = translationDao().addTranslateFile(translateFileEntity)

                Pair(fileId, params.recordId as String)
            }
        }
    }

    /**
     * Replaces both texts on the row with this recordId and does nothing if no such row exists.
     * The read and the update share one lock hold, so concurrent in-process updates cannot
     * overwrite each other's fetched copy.
     */
    suspend fun updateTranslationFile(recordId: String, originText: String, targetText: String) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val translateFile = translationDao().getTranslateFileByRecordId(recordId)
                translateFile?.let {
                    it.originalText = originText
                    it.targetText = targetText
                    translationDao().updateTranslateFile(it)
                }
            }
        }
    }

    /**
     * Links a translation to a note. A non-null noteFileId later stops batchRemoveFiles from
     * deleting the shared audio file.
     */
    suspend fun updateTranslationFile(fileId: Long, noteFileId: Long) {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                val file = translationDao().getTranslateFileByFileId(fileId)
                file?.let {
                    it.noteFileId = noteFileId
                    translationDao().updateTranslateFile(it)
                }
            }
        }
    }

    /**
     * Inserts a phone-side ASR record with channel 0, status 0 and businessType 1, and returns the
     * DAO's new id with the recordId. Only SQLiteException is caught, turning into (0, ""); any
     * other exception propagates to the caller.
     */
    suspend fun addTranslationAsr(
        fileId: Int,
        recordId: String,
        originText: String,
        destText: String
    ): Pair<Long, String> {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                try {
                    val record = RecordAsr().also {
                        it.deviceId = "PHONE"
                        it.recordId = recordId
                        it.fileId = fileId
                        it.requestId = ""
                        it.channel = 0
                        it.status = 0
                        it.asr = originText
                        it.translate = destText
                        it.businessType = 1
                    }
                    val asrId = recordDao().addRecordAsr(record)
                    L.i(TAG, "addTranslationAsr success, id=$asrId, recordId=$recordId")
                    Pair(asrId, record.recordId as String)
                } catch (e: SQLiteException) {
                    L.e(TAG, "addTranslationAsr failed", e)
                    e.printStackTrace()
                    Pair(0L, "")
                }
            }
        }
    }

    /**
     * The record is looked up by the numeric asrId, not by a recordId. Only ttsFilePth is changed,
     * and the first value of the returned pair is always 0.
     */
    suspend fun updateTtsFileByRecordId(asrId: Int, ttsFilePath: String): Pair<Long, String> {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                val record = recordDao().getAsrResultById(asrId)
                record.ttsFilePth = ttsFilePath
                recordDao().updateAsrResult(record)
                Pair(0L, ttsFilePath)
            }
        }
    }

    /**
     * Rows whose ids are not found map to null and are skipped. Only filePath is deleted from
     * disk, and rows with an empty path or a non-null noteFileId keep their files. The method
     * returns true whenever the DAO calls do not throw.
     */
    suspend fun batchRemoveFiles(fileIds: List<Long>): Boolean {
        return withContext(Dispatchers.IO) {
            // The rows are fetched before the batch removal, so their paths are still known when
            // the files are deleted afterwards.
            val records = fileIds.map { translationDao().getTranslateFileByFileId(it) }
            translationDao().batchRemoveFiles(fileIds)
            L.i(TAG, "batchRemoveFiles done, count=${fileIds.size}")
            for (record in records) {
                val filePath = record?.filePath
                // A translation sent to a note shares its audio file with that note.
                if (!filePath.isNullOrEmpty() && record.noteFileId == null) {
                    val file = File(getFilePath(filePath))
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
            true
        }
    }

    suspend fun updateDurationAndAmplitudes(fileId: Long, duration: Long, amplitudes: String) {
        withContext(Dispatchers.IO) {
            runCatching {
                mutex.withLock {
                    val file = translationDao().getTranslateFileByFileId(fileId)
                    file?.let { f ->
                        f.duration = duration
                        translationDao().updateTranslateFile(f)
                        // An empty amplitude chunk skips the file write, so only the duration
                        // changes.
                        if (amplitudes.isNotEmpty()) {
                            f.amplitudes?.let { amps ->
                                File(amps.removePrefix("file://")).appendText(amplitudes)
                            }
                        }
                    }
                    file
                }
            }.onFailure { e ->
                L.e(TAG, "updateDurationAndAmplitudes failed, fileId=$fileId", e)
            }
        }
    }

    /**
     * Returns -1 when the translation is missing; otherwise it returns the id that addRecordFile
     * gives the new note row. The audio path is copied, not the file, so both rows point at the
     * same audio. This method does not set noteFileId on the translation;
     * updateTranslationFile(fileId, noteFileId) does that.
     */
    suspend fun sendToNote(fileId: Long): Long {
        return withContext(Dispatchers.IO) {
            val translateFile = translationDao().getTranslateFileByFileId(fileId)
            if (translateFile == null) {
                L.w(TAG, "sendToNote: translation file not found in DB, fileId=$fileId")
                return@withContext -1L
            }
            val recordFile = RecordFile().apply {
                uid = translateFile.uid
                directoryId = translateFile.directoryId
                deviceUniqueId = translateFile.deviceUniqueId
                name = translateFile.name
                recordTime = translateFile.recordTime
                duration = translateFile.duration
                recordType = translateFile.recordType
                audioFormat = translateFile.audioFormat
                deviceId = translateFile.deviceId
                source = translateFile.source
                filePath = translateFile.filePath
                wavFilePath = translateFile.wavFilePath
                amplitudes = translateFile.amplitudes
                visit = translateFile.visit
                needTranslate = 1
                originalLanguage = translateFile.originalLanguage
                targetLanguage = translateFile.targetLanguage
                recordId = translateFile.recordId
                agentId = translateFile.agentId
                gid = translateFile.gid
                translateFileId = translateFile.fileId
                // The bitmap starts from the entity's current extAttribute. It sets transcription
                // state 2 and clears the from-cloud flag, and its value is written back into
                // extAttribute.
                val attrs = AttributeBitmap(extAttribute)
                attrs.transcriptionState = 2
                attrs.setFromCloud(false)
                extAttribute = attrs.value
                transferType = 1
                needTranslate = 1
            }
            recordDao().addRecordFile(recordFile)
        }
    }
}
