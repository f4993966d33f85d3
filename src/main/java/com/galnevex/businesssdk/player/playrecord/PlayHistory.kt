package com.galnevex.businesssdk.player.playrecord

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 播放历史上传数据模型
 * 对应 API 接口字段，使用蛇形命名
 */
@Keep
data class PlayHistory(
    /** 1音频 2声音 */
    @SerializedName("content_type")
    var content_type: Int = 1,
    
    /** 专辑id */
    @SerializedName("album_id")
    var album_id: Int = 0,
    
    /** 若为声音, 必填 */
    @SerializedName("track_id")
    var track_id: Int = 0,
    
    /** 断点时间（秒） */
    @SerializedName("break_second")
    var break_second: Int = 0,
    
    /** 播放开始时间（毫秒） */
    @SerializedName("play_begin_at")
    var play_begin_at: Long = 0,
    
    /** 播放结束时间（毫秒） */
    @SerializedName("play_end_at")
    var play_end_at: Long = 0,
)
