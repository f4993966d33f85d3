package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.player.entity.Playable

/**
 * 音频播放器监听器
 * 用于监听音频播放状态变化
 */
abstract class AudioPlayerListener {

    /**
     * 播放状态更新（不区分变化原因）
     * 当播放器状态发生任何变化时都会收到此回调
     * 
     * @param track 当前音轨（可能为空）
     */
    open fun onPlaybackStateUpdated(track: Playable?) {}

    /**
     * 播放开始
     * @param track 当前音轨（可能为空）
     */
    open fun onPlaybackStarted(track: Playable?) {}

    /**
     * 播放暂停
     * @param track 当前音轨（可能为空）
     */
    open fun onPlaybackPaused(track: Playable?) {}

    /**
     * 播放停止
     */
    open fun onPlaybackStopped() {}

    /**
     * 播放完成
     */
    open fun onPlaybackCompleted() {}

    /**
     * 播放进度更新
     * @param currentPosition 当前位置
     * @param duration 总时长
     * @param progress 进度百分比
     */
    open fun onPlaybackProgressUpdate(currentPosition: Long, duration: Long, progress: Double) {}

    /**
     * 缓冲进度更新
     * @param progress 缓冲进度百分比
     */
    open fun onBufferingUpdate(progress: Int) {}

    /**
     * 播放错误
     * @param errorMessage 错误信息
     * @param errorCode 错误码
     * @param track 当前音轨（可能为空）
     */
    open fun onPlaybackError(errorMessage: String, errorCode: Int, track: Playable? = null) {}

    /**
     * 播放切换（上一首/下一首）
     * @param direction 切换方向
     * @param track 当前音轨（可能为空）
     */
    open fun onPlaybackChanged(direction: String, track: Playable?) {}

    /**
     * 播放模式改变
     * @param mode 播放模式
     */
    open fun onPlaybackModeChanged(mode: String) {}

    /**
     * 音量改变
     * @param volume 音量值
     */
    open fun onVolumeChanged(volume: Float) {}

    /**
     * 播放速度改变
     * @param speed 播放速度倍率
     */
    open fun onPlaybackSpeedChanged(speed: Float) {}

    /**
     * 播放列表设置完成
     * @param playlistId 播放列表ID
     */
    open fun onPlaylistSet(playlistId: String) {}

    /**
     * 播放列表播放完成
     */
    open fun onPlaylistCompleted() {}

    /**
     * 悬浮播放器状态变化
     * @param visible 悬浮播放器是否可见
     */
    open fun onFloatingPlayerStateChanged(visible: Boolean) {}
}
