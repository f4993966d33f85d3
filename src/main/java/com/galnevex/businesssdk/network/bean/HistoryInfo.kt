/*
 * Holds one Gson-parsed listening-history entry and derives a time label, a percent progress and a
 * completion flag from the stored second.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 收听历史信息
 */
data class HistoryInfo(
    @SerializedName("album")
    val album: AlbumInfo? = null,
    
    @SerializedName("track")
    val track: TrackInfo? = null,
    
    @SerializedName("break_second")
    val breakSecond: Int = 0
) {
    /**
     * 获取格式化的收听时间
     */
    fun getFormattedBreakTime(): String {
        // 125 seconds gives 02:05; minutes are not capped at 59.
        val minutes = breakSecond / 60
        val seconds = breakSecond % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
    
    /**
     * 获取播放进度百分比
     */
    fun getPlayProgress(): Float {
        // A null track or zero duration returns 0 rather than dividing by zero; 30 of 120 seconds
        // gives 25.
        return if (track == null || track.duration == 0) {
            0f
        } else {
            (breakSecond.toFloat() / track.duration) * 100
        }
    }
    
    /**
     * 是否已播放完成
     */
    fun isCompleted(): Boolean {
        // False whenever the track is null.
        return track != null && breakSecond >= track.duration
    }
}
