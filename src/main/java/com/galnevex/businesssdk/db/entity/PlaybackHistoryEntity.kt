package com.galnevex.businesssdk.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 播放历史实体类
 * 用于存储用户的音频播放历史记录
 */
@Entity(tableName = "playback_history")
data class PlaybackHistoryEntity(
    @PrimaryKey
    @ColumnInfo(name = "album_id")
    val albumId: String,
    
    @ColumnInfo(name = "track_id")
    val trackId: String,
    
    @ColumnInfo(name = "position_ms")
    val positionMs: Long,
    
    @ColumnInfo(name = "update_time")
    val updateTime: Long
)
