/*
 * Maps a stored PlayRecordInfo to a BatchRecord for batch upload and returns null for a null
 * source. String ids become Ints and Long second counts are narrowed to Int. The optional
 * business, topic, scene and channel fields are left null.
 */
package com.galnevex.businesssdk.player.playrecord

import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.utils.Converter
import com.galnevex.businesssdk.utils.Logger

/**
 * PlayRecordInfo 转 BatchRecord 转换器（用于批量上传）
 */
class PlayRecordConverter : Converter<PlayRecordInfo, BatchRecord> {
    override fun convert(source: PlayRecordInfo?): BatchRecord? {
        if (source == null) return null
        
        val batch = BatchRecord()
        
        // trackId 和 albumId 从 String 转换为 Int
        batch.track_id = source.trackId?.toIntOrNull() ?: 0
        // An id that is null or not numeric falls back to 0.
        batch.albumId = source.albumId?.toIntOrNull() ?: 0
        
        // 时长字段
        batch.duration = source.playTimeTotal.toInt()
        batch.played_secs = source.playSeconds.toInt()
        
        // 时间字段
        batch.started_at = source.startAt
        
        // 播放类型
        batch.play_type = source.playType
        
        Logger.d("PlayRecordConverter", "转换播放记录: trackId=${batch.track_id}, albumId=${batch.albumId}, duration=${batch.duration}s, played_secs=${batch.played_secs}s")
        
        return batch
    }

    companion object
}
