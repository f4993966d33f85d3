/*
 * Room DAO keeping one playback_history row per album: album_id is the primary key, so inserting a
 * known album replaces its row, and the full list comes back newest update_time first.
 */
package com.galnevex.businesssdk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galnevex.businesssdk.db.entity.PlaybackHistoryEntity

/**
 * 播放历史数据访问对象
 */
@Dao
interface PlaybackHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(history: PlaybackHistoryEntity)

    @Query("SELECT * FROM playback_history WHERE album_id = :albumId")
    fun getHistoryByAlbumId(albumId: String): PlaybackHistoryEntity?

    @Query("SELECT * FROM playback_history ORDER BY update_time DESC")
    fun getAllHistory(): List<PlaybackHistoryEntity>

    @Query("DELETE FROM playback_history WHERE album_id = :albumId")
    fun deleteByAlbumId(albumId: String)

    /**
     * Keeps the limit rows with the latest update_time and deletes the rest, so 12 rows with limit
     * 10 lose the 2 oldest; with limit 0 the subquery is empty and every row is deleted.
     */
    @Query("DELETE FROM playback_history WHERE album_id NOT IN (SELECT album_id FROM playback_history ORDER BY update_time DESC LIMIT :limit)")
    fun deleteOldestRecords(limit: Int)
}
