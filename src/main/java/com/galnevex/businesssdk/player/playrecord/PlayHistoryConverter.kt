/*
 * Builds a PlayHistory upload payload from a stored PlayRecordInfo and returns null when the
 * source is null.
 */
package com.galnevex.businesssdk.player.playrecord

import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.utils.Converter
import com.galnevex.businesssdk.utils.Logger

/**
 * PlayRecordInfo 转 PlayHistory 转换器（用于播放历史上传）
 */
class PlayHistoryConverter : Converter<PlayRecordInfo, PlayHistory> {
    override fun convert(source: PlayRecordInfo?): PlayHistory? {
        if (source == null) return null

        val history = PlayHistory()

        // trackId 和 albumId 从 String 转换为 Int
        history.album_id = source.albumId?.toIntOrNull() ?: 0
        // An id that is null or cannot be parsed as an integer becomes 0 instead of failing the
        // conversion.
        history.track_id = source.trackId?.toIntOrNull() ?: 0

        // 断点时间（秒）
        history.break_second = source.playSeconds.toInt()

        // 播放开始时间（毫秒）
        history.play_begin_at = source.startAt
        // The end time is not stored, so it is derived as the start time plus playTimeTotal
        // seconds in milliseconds, for example startAt 1,000,000 with playTimeTotal 30 gives
        // 1,030,000.
        history.play_end_at = source.startAt + source.playTimeTotal * 1000

        Logger.d("PlayHistoryConverter", "转换播放历史: trackId=${history.track_id}, albumId=${history.album_id}, break_second=${history.break_second}s")
        return history
    }

    companion object
}
