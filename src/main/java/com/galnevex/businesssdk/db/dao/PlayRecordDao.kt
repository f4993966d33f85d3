/*
 * Room DAO over play_record with per-track reads, writes and deletes, plus batch access by _id.
 * The range query returns up to limit rows with upload_state 0, lowest _id first. The range delete
 * drops every row with _id at or below the given id, whatever its upload state.
 */
package com.galnevex.businesssdk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.galnevex.businesssdk.db.entity.PlayRecordInfo

@Dao
interface PlayRecordDao {
    @Query("select * from play_record")
    fun queryAllPlayRecordInfo(): List<PlayRecordInfo>?

    @Insert
    fun insertPlayRecord(playRecordInfo: PlayRecordInfo)

    @Query("DELETE FROM play_record WHERE track_id = :trackId")
    fun deletePlayRecordByTrackId(trackId: String)

    /**
     * Only the two play counters change, on every row sharing the track id; a track id with no row
     * updates nothing.
     */
    @Query("update play_record set play_seconds = :playSeconds, play_time_total = :playTimeTotal where track_id = :trackId")
    fun updatePlayRecordInfoByTrackId(trackId: String?, playSeconds: Long, playTimeTotal: Long)

    @Query("select * from play_record where track_id = :trackId")
    fun queryPlayRecordByTrackId(trackId: String?): PlayRecordInfo?

    @Query("select * from play_record where upload_state = 0 order by _id limit :limit")
    fun queryPlayRecordInfoListRange(limit: Int): List<PlayRecordInfo>?

    @Query("delete from play_record where _id <= :id")
    fun deletePlayRecordInfoRange(id: Long)
}
