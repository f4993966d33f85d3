/*
 * Room access to the translate_file table. A row can be looked up by its own fileId, a noteFileId
 * or a recordId. Rows are added, changed as whole entities and deleted in batches by fileId.
 */
package com.calverex.smart.ai.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.calverex.smart.ai.db.entity.TranslateFileEntity

@Dao
interface TranslationDao {

    /**
     * Returns the rowid of the inserted row.
     */
    @Insert
    fun addTranslateFile(translateFile: TranslateFileEntity): Long

    @Query("DELETE FROM translate_file WHERE fileId IN (:fileIdList)")
    fun batchRemoveFiles(fileIdList: List<Long>)

    /**
     * Returns null when no row has this fileId.
     */
    @Query("SELECT * FROM translate_file WHERE fileId= :id")
    fun getTranslateFileByFileId(id: Long): TranslateFileEntity?

    @Query("SELECT * FROM translate_file WHERE noteFileId= :noteFileId")
    fun getTranslateFileNoteId(noteFileId: Long): TranslateFileEntity?

    @Query("SELECT * FROM translate_file WHERE recordId= :recordId")
    fun getTranslateFileByRecordId(recordId: String): TranslateFileEntity?

    @RawQuery
    fun getTranslationFilesByParams(query: SupportSQLiteQuery): List<TranslateFileEntity>

    /**
     * Matches on the primary key and overwrites every column.
     */
    @Update
    fun updateTranslateFile(translateFile: TranslateFileEntity)
}
