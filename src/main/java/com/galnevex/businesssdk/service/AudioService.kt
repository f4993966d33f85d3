/*
 * Abstract contract for a playback service: starting album content, a listener registry, transport
 * controls, and per-album settings for speed, sleep timer, skip intro/outro and sort order.
 * Implementations own the state exposed by currentPlayable, playlist, isPlaying and speed. next
 * and prev report through an optional AudioServiceCallback carrying an AudioOperationResult, while
 * most other operations return a Boolean directly.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.PlaybackSpeedInfo
import com.galnevex.businesssdk.network.bean.PreAndNextTrackInfo
import com.galnevex.businesssdk.network.bean.SkipPlayInfo
import com.galnevex.businesssdk.network.bean.TimerStateInfo
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlayerSleepStyle

abstract class AudioService {

    abstract val currentPlayable: Playable?

    abstract val playlist: List<Playable>

    abstract val isPlaying: Boolean

    abstract val speed: Float

    /**
     * Only albumId is required. trackId and listenPackageId default to null, breakSecond to 0.0,
     * and local breakpoint resume is off unless enabled.
     */
    abstract fun playContent(
        albumId: String,
        trackId: String? = null,
        listenPackageId: String? = null,
        breakSecond: Double = 0.0,
        enableLocalBreakpointResume: Boolean = false
    ): Boolean

    abstract fun addPlayerListener(listener: AudioPlayerListener): Unit

    abstract fun removePlayerListener(listener: AudioPlayerListener): Unit

    /**
     * Removes every registered listener, not just one.
     */
    abstract fun clearAllPlayerListeners(): Unit

    /**
     * 向所有已注册的播放器监听器分发播放错误事件
     *
     * @param errorMessage 错误信息
     * @param errorCode 错误码
     * @param track 出错的音频轨道（可选）
     */
    @JvmOverloads
    open fun dispatchPlaybackErrorToListeners(
        errorMessage: String,
        errorCode: Int,
        track: Playable? = null
    ): Unit {}

    /**
     * The callback may be null, in which case the outcome is reported only through the
     * implementation's other channels, if any.
     */
    abstract fun next(callback: AudioServiceCallback<AudioOperationResult>? = null): Unit

    abstract fun prev(callback: AudioServiceCallback<AudioOperationResult>? = null): Unit

    abstract fun stop(): Boolean

    abstract fun toggle(): Boolean

    abstract fun resume(): Boolean

    abstract fun pause(): Boolean

    // 播放控制
    abstract fun seekTo(timeMs: Int): Boolean

    // 播放设置
    abstract fun setPlaybackSpeed(
        rate: Float,
        albumId: String,
        useCurrentAlbum: Boolean = true,
        apply: Boolean = false
    ): Boolean

    abstract fun getPlaybackSpeed(albumId: String): PlaybackSpeedInfo

    // 睡眠定时器功能
    abstract fun playerTimedStop(
        episodes: Int? = null,
        sleepStyle: PlayerSleepStyle? = null,
        second: Int? = null,
        playStopEpisodes: Boolean? = null,
        isOpen: Boolean? = null
    ): Boolean

    abstract fun getPlayerTimedStop(): TimerStateInfo

    // 跳过片头片尾
    abstract fun setSkipPlay(albumId: String, skipBeginning: Int, skipEnding: Int): Boolean

    /**
     * Returns the network-bean SkipPlayInfo type, not the nested data class of SkipPlayManager.
     */
    abstract fun getSkipPlay(albumId: String): SkipPlayInfo

    // 排序功能
    abstract fun setAlbumSort(albumId: String, isAsc: Boolean): Boolean

    /**
     * The return type is nullable, so callers must handle null as well as true and false.
     */
    abstract fun getAlbumSort(albumId: String): Boolean?

    /**
     * 检查是否有上一首/下一首
     * @return 上一首/下一首信息
     */
    abstract fun hasPreAndNextTrack(): PreAndNextTrackInfo

}
