/*
 * Room access to the injected_audio_file table. Rows are read by path, key or time window and
 * written with replace-on-conflict inserts. The same selectors are used to delete rows. Every list
 * query returns the newest timestamp first.
 */
package com.calverex.smart.ai.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.calverex.smart.ai.db.entity.InjectedAudioFile

@Dao
interface InjectedAudioFileDao {

    @Query("SELECT * FROM injected_audio_file ORDER BY timestamp DESC")
    fun getAll(): List<InjectedAudioFile>

    /**
     * One path can have several rows, told apart by timestamp.
     */
    @Query("SELECT * FROM injected_audio_file WHERE filePath = :filePath ORDER BY timestamp DESC")
    fun getByPath(filePath: String): List<InjectedAudioFile>

    /**
     * Returns null when no row has exactly this path and timestamp.
     */
    @Query("SELECT * FROM injected_audio_file WHERE filePath = :filePath AND timestamp = :timestamp")
    fun getByPathAndTimestamp(filePath: String, timestamp: Long): InjectedAudioFile?

    @Query("SELECT * FROM injected_audio_file WHERE key = :key")
    fun getByKey(key: String): InjectedAudioFile?

    @Query("SELECT * FROM injected_audio_file WHERE timestamp >= :startTime AND timestamp <= :endTime ORDER BY timestamp DESC")
    fun getByTimeRange(startTime: Long, endTime: Long): List<InjectedAudioFile>

    /**
     * REPLACE deletes any row that clashes on a key and then inserts this one, so the method both
     * adds and overwrites.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(file: InjectedAudioFile)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateAll(files: List<InjectedAudioFile>)

    /**
     * Matches by primary key; if no row has that key, nothing is written.
     */
    @Update
    fun update(file: InjectedAudioFile)

    @Query("DELETE FROM injected_audio_file WHERE filePath = :filePath")
    fun deleteByPath(filePath: String)

    @Query("DELETE FROM injected_audio_file WHERE filePath = :filePath AND timestamp = :timestamp")
    fun deleteByPathAndTimestamp(filePath: String, timestamp: Long)

    @Query("DELETE FROM injected_audio_file WHERE key = :key")
    fun deleteByKey(key: String)

    @Query("DELETE FROM injected_audio_file")
    fun deleteAll()

    /**
     * Deletes only rows strictly older than beforeTime; a row whose timestamp equals it is kept.
     */
    @Query("DELETE FROM injected_audio_file WHERE timestamp < :beforeTime")
    fun deleteBeforeTime(beforeTime: Long)
}
