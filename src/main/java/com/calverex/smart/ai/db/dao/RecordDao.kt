/*
 * Room access to recordings and the data attached to them. Directories, record_file rows and
 * real-time ASR rows sit in their own tables, and transfer and summary texts are keyed by fileId.
 * Most writes change one column of one file, found by fileId. The raw-query methods run SQL that
 * the caller builds. A file can be removed softly, by setting remove to 1 so list queries asking
 * for remove = false skip it. It can also be deleted outright with a DELETE on record_file;
 * transfer and summary rows have their own deletes.
 */
package com.calverex.smart.ai.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.calverex.smart.ai.db.entity.Directory
import com.calverex.smart.ai.db.entity.RecordAsr
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.entity.RecordFileAttribute
import com.calverex.smart.ai.db.entity.RecordSummaryResult
import com.calverex.smart.ai.db.entity.RecordTransferResult

@Dao
interface RecordDao {

    @Insert
    fun addDirectory(directory: Directory)

    /**
     * Returns the rowid that SQLite gives the new row.
     */
    @Insert
    fun addRecordAsr(recordAsr: RecordAsr): Long

    @Insert
    fun addRecordFile(recordFile: RecordFile): Long

    /**
     * The query must return one integer column, such as a COUNT, which becomes the result.
     */
    @RawQuery
    fun countFile(query: SupportSQLiteQuery): Int

    @Query("DELETE FROM record_directory WHERE id= :id")
    fun deleteDirectoryById(id: Long)

    /**
     * Hard delete; removeRecordFile only sets the remove flag.
     */
    @Query("DELETE FROM record_file WHERE fileId= :fileId")
    fun forceRemoveRecordFile(fileId: Long)

    /**
     * An empty fileIds list matches no rows.
     */
    @Query("SELECT * FROM record_file WHERE fileId IN (:fileIds)")
    fun getRecordFilesByIds(fileIds: List<Long>): List<RecordFile>

    @Query("SELECT * FROM record_file WHERE recordId IN (:recordIds)")
    fun getRecordFilesByRecordIds(recordIds: List<String>): List<RecordFile>

    @Query("SELECT * FROM record_asr WHERE requestId= :requestId")
    fun getAsrResult(requestId: String): RecordAsr

    @Query("SELECT * FROM record_asr WHERE id= :id")
    fun getAsrResultById(id: Int): RecordAsr
    /**
     * Reads only the deviceId column of the single file.
     */
    @Query("SELECT deviceId FROM record_file WHERE fileId= :fileId")
    fun getDeviceId(fileId: Long): String

    /**
     * The caller's SQL must select record_directory columns so that Room can map them to
     * Directory.
     */
    @RawQuery
    fun getDirectoryList(query: SupportSQLiteQuery): List<Directory>

    @Query("SELECT * FROM record_directory WHERE id= :id")
    fun getDirectoryById(id: Long): Directory

    @Query("SELECT * FROM record_file WHERE fileId= :id")
    fun getRecordFileById(id: Long): RecordFile?

    fun getFileListByDirectoryASC(directoryId: Long, orderBy: String, remove: Boolean): List<RecordFile> =
        getFilesByParams(SimpleSQLiteQuery("SELECT * FROM record_file WHERE directoryId = ? AND remove = ? ORDER BY $orderBy ASC", arrayOf<Any>(directoryId, remove)))

    /**
     * Shared by this method and the ASC variant. directoryId and remove are bound as arguments,
     * but orderBy becomes part of the SQL text, so it must be a column name of record_file.
     */
    fun getFileListByDirectoryDESC(directoryId: Long, orderBy: String, remove: Boolean): List<RecordFile> =
        getFilesByParams(SimpleSQLiteQuery("SELECT * FROM record_file WHERE directoryId = ? AND remove = ? ORDER BY $orderBy DESC", arrayOf<Any>(directoryId, remove)))

    /**
     * Same as the directory lists but over every directory. With remove = false, soft-deleted
     * files are left out.
     */
    fun getAllFileASC(orderBy: String, remove: Boolean): List<RecordFile> =
        getFilesByParams(SimpleSQLiteQuery("SELECT * FROM record_file WHERE remove = ? ORDER BY $orderBy ASC", arrayOf<Any>(remove)))

    fun getAllFileDESC(orderBy: String, remove: Boolean): List<RecordFile> =
        getFilesByParams(SimpleSQLiteQuery("SELECT * FROM record_file WHERE remove = ? ORDER BY $orderBy DESC", arrayOf<Any>(remove)))

    /**
     * Every list helper above goes through this method; the query must return record_file columns.
     */
    @RawQuery
    fun getFilesByParams(query: SupportSQLiteQuery): List<RecordFile>

    @Query("SELECT transfer FROM record_file WHERE fileId= :fileId")
    fun getTransferStatus(fileId: Long): Int

    /**
     * A status is found only when the fileId and the deviceId both match one row.
     */
    @Query("SELECT status FROM record_file WHERE fileId= :id AND deviceId= :deviceId")
    fun getFileStatus(deviceId: String, id: Long): Int

    /**
     * A null result means no file has this id, or the file has no stored key.
     */
    @Query("SELECT storageKey FROM record_file WHERE fileId= :fileId")
    fun getStorageKey(fileId: Long): String?

    @Query("SELECT recordId FROM record_file WHERE fileId= :fileId")
    fun getRecordId(fileId: Long): String?

    @Query("SELECT fileId FROM record_file WHERE storageKey= :key")
    fun getRecordFileIdByKey(key: String): Long?

    @Query("SELECT fileId FROM record_file WHERE recordId= :recordId")
    fun getRecordFileIdByRecordId(recordId: String): Long?

    @Query("SELECT * FROM record_file WHERE recordId= :recordId")
    fun getFileByRecordId(recordId: String): RecordFile?

    @Query("SELECT * FROM record_file WHERE recordId= :recordId")
    fun getRecordFileByRecordId(recordId: String): RecordFile?

    @Query("SELECT * FROM record_transfer WHERE fileId = :fileId LIMIT 1")
    fun findTransferResultByFileId(fileId: Long): RecordTransferResult?

    @Query("SELECT text FROM record_transfer WHERE fileId= :fileId")
    fun getTransferResult(fileId: Long): String?

    @Query("""
        SELECT * FROM record_asr 
        WHERE (:fileId IS NULL OR fileId = :fileId) 
        AND (:recordId IS NULL OR recordId = :recordId) 
        AND (:asrId IS NULL OR id <= :asrId)
    """)
    /**
     * A null argument turns its filter off. Example: fileId "5", recordId null and asrId "10"
     * return the ASR rows of file 5 whose id is at most 10.
     */
    fun getTransferRealTimeResult(fileId: String?, recordId: String?, asrId: String?): List<RecordAsr>

    /**
     * Reads the summary text from record_summary, not from record_file.
     */
    @Query("SELECT text FROM record_summary WHERE fileId= :fileId")
    fun getTransferSummaryResult(fileId: Long): String?

    @Query("SELECT filePath FROM record_file WHERE filePath != ''")
    fun getAllFilePaths(): List<String>

    /**
     * Skips paths that are empty strings, so files already cleared by clearFilePaths do not
     * appear.
     */
    @Query("SELECT filePath FROM record_file WHERE fileId IN (:fileIds) AND filePath != ''")
    fun getFilePathsByIds(fileIds: List<Long>): List<String>

    /**
     * Blanks the path but keeps the row.
     */
    @Query("UPDATE record_file SET filePath = '' WHERE fileId IN (:fileIds)")
    fun clearFilePaths(fileIds: List<Long>)

    /**
     * The read and the clear run in one transaction, so no write can come between them.
     */
    @Transaction
    fun clearFilePathsAndReturn(fileIds: List<Long>): List<String> {
        // The read must come first. Once cleared, the paths are '' and this query would skip them.
        // Example: for ids [1, 2], where file 2 is already blank, only file 1's path is returned.
        val filePaths = getFilePathsByIds(fileIds)
        clearFilePaths(fileIds)
        return filePaths
    }

    /**
     * Bulk hard delete, the list version of forceRemoveRecordFile.
     */
    @Query("DELETE FROM record_file WHERE fileId IN (:fileIdList)")
    fun forceRemoveRecordList(fileIdList: List<Long>)

    @Query("SELECT filePath FROM record_file WHERE fileId= :fileId")
    fun getFilePathFromRecordFile(fileId: Long): String?

    @Query("SELECT * FROM record_summary WHERE fileId = :fileId LIMIT 1")
    fun findSummaryByFileId(fileId: Long): RecordSummaryResult?

    @Query("SELECT summaryImageUrl FROM record_summary WHERE fileId = :fileId LIMIT 1")
    fun getSummaryImageUrl(fileId: Long): String?

    @Query("UPDATE record_summary SET summaryImageUrl = :url WHERE fileId = :fileId")
    fun updateSummaryImageUrl(fileId: Long, url: String?): Int

    /**
     * The insert has no conflict strategy, so a row that clashes on a key makes it fail.
     */
    @Insert
    fun insertTransferResult(result: RecordTransferResult)

    @Insert
    fun insertSummaryResult(result: RecordSummaryResult)

    /**
     * The returned rowids are in the same order as recordFiles.
     */
    @Insert
    fun insertRecordFiles(recordFiles: List<RecordFile>): List<Long>

    @Query("SELECT * FROM record_file")
    fun queryAllRecordFiles(): List<RecordFile>

    /**
     * Matches on the primary key of the given RecordAsr.
     */
    @Update
    fun updateAsrResult(recordAsr: RecordAsr)

    @Update
    fun updateRecordFile(recordFile: RecordFile)

    @Update
    fun updateRecordFiles(recordFiles: List<RecordFile>)

    @Update
    fun updateDirectory(directory: Directory)

    /**
     * Finds the row by its requestId column, using the value passed as asrId.
     */
    @Query("UPDATE record_asr SET text = :text WHERE requestId = :asrId")
    fun updateTransferRealTimeResult(asrId: Long, text: String)

    /**
     * Changes an existing summary row only; if fileId has none, nothing happens, and
     * insertSummaryResult must create it first.
     */
    @Query("UPDATE record_summary SET text = :text WHERE fileId = :fileId")
    fun saveSummaryResult(fileId: Long, text: String)

    /**
     * Like saveSummaryResult, this changes an existing row; insertTransferResult creates it.
     */
    @Query("UPDATE record_transfer SET text = :text WHERE fileId = :fileId")
    fun saveTransferResult(fileId: Long, text: String)

    @Query("UPDATE record_file SET storageKey = :key WHERE fileId = :fileId")
    fun saveKey(key: String, fileId: Long)

    @Query("UPDATE record_file SET updateAt = :time WHERE fileId = :fileId")
    fun setUpdateAt(fileId: Long, time: Long)

    /**
     * Writes the same column as updateRecordFileStatus.
     */
    @Query("UPDATE record_file SET status = :status WHERE fileId = :fileId")
    fun setStatus(fileId: Long, status: Int)

    @Query("UPDATE record_file SET translateState = :status WHERE fileId = :fileId")
    fun setTranslateState(fileId: Long, status: Int)

    @Query("UPDATE record_file SET summary = :summary WHERE fileId = :fileId")
    fun setSummary(fileId: Long, summary: Int)

    @Query("UPDATE record_file SET cloudTranscription = :cloudTranscription WHERE fileId = :fileId")
    fun setCloudTranscription(fileId: Long, cloudTranscription: Int)

    @Query("UPDATE record_file SET visit = :visit WHERE fileId = :fileId")
    fun setVisit(fileId: Long, visit: Int)

    @Query("UPDATE record_file SET transfer = :transfer WHERE fileId = :fileId")
    fun setTransfer(fileId: Long, transfer: Int)

    @Query("UPDATE record_file SET status = :status WHERE fileId = :fileId")
    fun updateRecordFileStatus(fileId: Long, status: Int)

    /**
     * Loads only three columns into RecordFileAttribute rather than whole RecordFile rows.
     */
    @Query("SELECT fileId, recordId, extAttribute FROM record_file")
    fun queryAllRecordAttributes(): List<RecordFileAttribute>

    @Query("SELECT fileId FROM record_file")
    fun queryAllFileIds(): List<Long>

    @Query("UPDATE record_file SET filePath = :filePath WHERE fileId = :fileId")
    fun updateFilePath(fileId: Long, filePath: String)

    @Query("UPDATE record_file SET extAttribute = :extAttribute WHERE fileId = :fileId")
    fun updateExtAttribute(fileId: Long, extAttribute: Long)

    /**
     * Returns how many rows changed, 0 if fileId does not exist.
     */
    @Query("UPDATE record_file SET tags_json = :tagsJson WHERE fileId = :fileId")
    fun updateRecordTagsJsonByFileId(fileId: Long, tagsJson: String?): Int

    /**
     * Soft delete: the row stays and only the remove flag is set.
     */
    @Query("UPDATE record_file SET remove = 1 WHERE fileId = :fileId")
    fun removeRecordFile(fileId: Long)

    /**
     * True as soon as any file of this device has status 1. EXISTS gives 1 or 0, which Room maps
     * to Boolean.
     */
    @Query("\n        SELECT EXISTS (\n                SELECT 1 \n                FROM record_file \n                WHERE deviceId = :deviceId \n                  AND status = 1 \n            )\n    ")
    fun isDeviceSyn(deviceId: String): Boolean

    /**
     * Returns how many transfer rows were deleted for the file.
     */
    @Query("DELETE FROM record_transfer WHERE fileId = :fileId")
    fun deleteTransferByFileId(fileId: Long): Int

    @Query("DELETE FROM record_summary WHERE fileId = :fileId")
    fun deleteSummaryByFileId(fileId: Long): Int

}
