/*
 * Implements the audio service on top of the shared local player manager. initialize registers one
 * PlayerListener with that player, and the listener turns player events into calls on every
 * registered AudioPlayerListener. Each listener call is wrapped so one failure does not stop the
 * rest. Most control methods first ask NativePlaybackGate whether native playback is blocked, and
 * if it is they send a debounced error instead of touching the player. On a natural completion the
 * listener checks the sleep timer, then the album sort order, to pick the neighbouring track,
 * loading another 20-track page from TrackRepository when the loaded list runs out.
 */
package com.galnevex.businesssdk.service

import android.content.Context

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.cache.CacheManager
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.PlaybackSpeedInfo
import com.galnevex.businesssdk.network.bean.PreAndNextTrackInfo
import com.galnevex.businesssdk.network.bean.SkipPlayInfo
import com.galnevex.businesssdk.network.bean.TimerStateInfo
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.core.PlayerListener
import com.galnevex.businesssdk.player.core.PlayerProgressMonitor
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlayerSleepStyle
import com.galnevex.businesssdk.player.entity.PlaylistPage
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallback
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallbackManager
import com.galnevex.businesssdk.player.util.AlbumSortManager
import com.galnevex.businesssdk.player.util.NativePlaybackGate
import com.galnevex.businesssdk.player.util.PlaybackResumeSession
import com.galnevex.businesssdk.player.util.PlaybackSpeedManager
import com.galnevex.businesssdk.player.util.PlayerCompletionGuard
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.player.util.PlayerTimerManager
import com.galnevex.businesssdk.player.util.RxHelper
import com.galnevex.businesssdk.player.util.SkipPlayManager
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.ErrorHandler

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * AudioService实现类
 */
class AudioServiceImpl(internal val context: Context) : AudioService(), AlbumPlayerErrorCallback {

    companion object {
        private const val TAG = "AudioServiceImpl"
        /**
         * Minimum gap, in milliseconds, between two gate-blocked notifications. Calls that fall
         * inside the window are dropped, not queued.
         */
        private const val GATE_BLOCK_DEBOUNCE_MS = 500L
    }

    /**
     * Guards initialize, so the player listener and the error callback are registered once per
     * instance. It is set only after all registration steps have run.
     */
    @Volatile
    private var isInitialized: Boolean = false

    /**
     * Wall-clock time of the last gate notification. Because it starts at 0, the first blocked
     * call always notifies, since any current time minus 0 exceeds 500.
     */
    @Volatile
    private var lastGateBlockNotifyTime: Long = 0

    // 音频播放器监听器列表
    private val audioPlayerListeners = CopyOnWriteArrayList<AudioPlayerListener>()

    // CacheManager实例（单例模式）- 直接面向Playable对象操作
    private val cacheManager: CacheManager by lazy {
        // Resolved on first use, so building the service does not touch the cache. The
        // currentPlayable getter both feeds and reads this manager's recent-track list.
        CacheManager.getInstance(context)
    }

    // 专辑排序管理器（单例模式）
    internal val albumSortManager: AlbumSortManager by lazy {
        // Read by the completion handler and by hasPreAndNextTrack to choose direction; its
        // getAlbumSort result is used as the ascending flag.
        AlbumSortManager.getInstance(context)
    }

    // 播放速度管理器（单例模式）
    internal val playbackSpeedManager: PlaybackSpeedManager by lazy {
        // Holds per-album speeds. getPlaybackSpeed and setPlaybackSpeed combine it with the global
        // speed stored in PlayerSetting.
        PlaybackSpeedManager.getInstance(context)
    }

    // 跳过片头片尾管理器（单例模式）
    private val skipPlayManager: SkipPlayManager by lazy {
        // Stores the per-album intro and outro skip lengths that setSkipPlay validates.
        SkipPlayManager.getInstance(context)
    }

    // 定时器管理器（单例模式）
    private val timerManager: PlayerTimerManager by lazy {
        // The timer manager is bound to the same player manager singleton. Because initialize
        // always calls setOnPauseCallback on it, it is created there at the latest.
        val playerManager = FxPlayerManager.getInstance(context)
        PlayerTimerManager.getInstance(context, playerManager)
    }

    // 当前播放的listenPackageId
    private var currentListenPackageId: String = ""

    // FxPlayerManager监听器实现
    private val playerListener = object : PlayerListener {

        // Forwards the start to listeners together with the player's current track, and always
        // returns true.
        override fun onTrackStart(): Boolean {
            Logger.d(TAG, "播放开始")
            notifyPlaybackStarted()
            return true
        }

        override fun onTrackPause() {
            Logger.d(TAG, "播放暂停")
            notifyPlaybackPaused()
        }

        override fun onTrackStop() {
            Logger.d(TAG, "播放停止")
            notifyPlaybackStopped()
        }

        // Listeners see the change first, then the completion guard is released. A track switch
        // from any source, such as a manual next or the auto-advance coroutine, therefore lets the
        // next natural completion be handled.
        override fun onTrackChanged(playable: Playable, isLocalPlay: Boolean) {
            Logger.d(TAG, "音频切换: ${playable.title}, isLocal=$isLocalPlay")
            notifyPlaybackChanged("changed", playable)
            // 音频切换时，释放播放完成处理守卫
            PlayerCompletionGuard.release()
            Logger.d(TAG, "音频切换，释放完成处理守卫")
        }

        override fun onTrackProgress(bufferPercent: Int, seconds: Int) {
            // 获取当前音频的总时长（毫秒转秒）
            val playerManager = FxPlayerManager.getInstance(context)
            // Progress arrives in seconds and the duration in milliseconds, so the duration is
            // divided by 1000 with integer division. For example, 185400 ms becomes 185 s before
            // both values go to listeners.
            val durationInSeconds = playerManager.getCurrentPlayDuration() / 1000
            
            notifyPlaybackProgressUpdate(
                seconds.toLong(),
                durationInSeconds.toLong()
            )
        }

        // Listeners hear about the completion before anything else. The result is true when the
        // sleep timer wants to stop, when there is no album id, or after an exception. It is false
        // when another completion is already being handled or when this call scheduled the
        // neighbour track itself.
        override fun onTrackCompletion(): Boolean {
            Logger.d(TAG, "播放完成")
            notifyPlaybackCompleted()
            
            // 首先检查定时停止播放逻辑是否应该停止播放
            val playerManager = FxPlayerManager.getInstance(context)
            // The timer is consulted before the guard, so a timer stop never takes the guard and
            // leaves it free.
            if (timerManager.shouldStopAfterCompletion()) {
                Logger.d(TAG, "定时器检查：播放完成后应该停止播放，返回true让定时器处理")
                return true
            }
            
            Logger.d(TAG, "定时器检查：播放完成后可以继续播放，进行排序处理")
            
            // 启用全局完成处理守卫，确保任意时刻只处理一次
            if (!PlayerCompletionGuard.tryAcquire()) {
                Logger.d(TAG, "全局播放完成正在处理中，跳过重复调用")
                return false
            }
            
            // 实现根据当前专辑排序结果自动播放下一首的功能
            try {
                // 获取当前播放的音频
                val currentPlayable = playerManager.getCurrentPlayable()
                val albumId = currentPlayable?.albumId
                
                if (albumId != null) {
                    // 获取当前专辑的排序设置
                    val isAsc = albumSortManager.getAlbumSort(albumId)
                    Logger.d(TAG, "自然播放完成，检查排序设置: albumId=$albumId, isAsc=$isAsc")
                    
                    // 在协程中处理自动播放下一首的逻辑
                    MainScope().launch {
                        try {
                            // 正序播放列表中的后一首，倒序播放前一首
                            val playlist = playerManager.getPlaylist() ?: emptyList()
                            val currentPosition = playerManager.getCurrentPosition()
                            // Ascending moves forward in the loaded page and descending moves
                            // back. At position 19 of a 20-item page, ascending gives 20,
                            // getOrNull returns null and the page logic takes over. At position 0,
                            // descending gives -1, which is also null.
                            val nextPosition = if (isAsc) currentPosition + 1 else currentPosition - 1
                            val nextPlayable = playlist.getOrNull(nextPosition)
                            if (nextPlayable != null) {
                                playerManager.playTrack(nextPlayable, false)
                            } else if (isAsc) {
                                // Same rule as playNextTrack: another page only if the album has a later track.
                                if (getCurrentGlobalPosition() < getTotalCountFromPlayer() - 1) {
                                    loadNextPageAndPlayFirst(albumId, null)
                                }
                            } else {
                                // loadPreviousPageAndPlayLast refuses when the current page is
                                // already page 1. With a null callback that refusal is silent.
                                loadPreviousPageAndPlayLast(albumId, null)
                            }
                        } finally {
                            // Released as soon as the neighbour is chosen or the page request is
                            // issued, not when the new page arrives.
                            PlayerCompletionGuard.release()
                        }
                    }
                    
                    // 自然播放完成不显示UI弹框
                    return false
                } else {
                    // 如果没有当前播放音频信息，重置守卫
                    PlayerCompletionGuard.release()
                }
            } catch (e: Exception) {
                // A failure before the coroutine is launched, such as reading the sort, releases
                // the guard so later completions are not skipped. Execution then falls through to
                // return true.
                Logger.e(TAG, "播放完成处理异常", e)
                // 发生异常时重置守卫
                PlayerCompletionGuard.release()
            }
            
            // Reached when the current track has no album id, or after an exception.
            return true
        }

        override fun onListCompletion() {
            Logger.d(TAG, "播放列表完成")
            notifyPlaylistCompleted()
        }

        // The error code comes from ErrorHandler using both raw values. The message depends on
        // extra alone, and what appears only in the generic fallback text.
        override fun onTrackStreamError(what: Int, extra: Int) {
            val playerManager = FxPlayerManager.getInstance(context)
            val errorCode = ErrorHandler.mapPlayerErrorCode(what, extra)
            
            // 处理播放错误
            val errorMessage = when (extra) {
                9999 -> "当前暂无播放内容"
                // 2600 reuses the gate's interrupt message, which is the same code and text that
                // notifyNativePlaybackDisabledToListeners sends.
                2600 -> NativePlaybackGate.interruptMessage()
                10086 -> {
                    // 试听播放完成错误 - 根据内容类型显示不同提示
                    val currentPlayable = playerManager.getCurrentPlayable()
                    if (currentPlayable != null) {
                        // A Playable whose extras cannot yield the preview flag is treated as not
                        // being in preview mode.
                        val isPreviewMode = try {
                            currentPlayable.getExtraBoolean("fzs_preview_mode")
                        } catch (e: Exception) {
                            false
                        }
                        
                        if (isPreviewMode) {
                            // Within each preview branch, type 4098 gets its own wording and every
                            // other type shares the second text.
                            if (currentPlayable.getType() == 4098) {
                                "试听时长已用完，需要购买后继续收听"
                            } else {
                                "免费试听时长已用完，需要购买后继续收听"
                            }
                        } else {
                            if (currentPlayable.getType() == 4098) {
                                "试听音频播放完成"
                            } else {
                                "试听播放完成"
                            }
                        }
                    } else {
                        "试听播放完成"
                    }
                }
                else -> {
                    "播放出错 (错误码: $what, $extra)"
                }
            }
            
            Logger.e(TAG, "播放错误: what=$what, extra=$extra")
            
            // The current track is read again so listeners get it alongside the message. It is
            // null when nothing is loaded.
            val currentPlayable = playerManager.getCurrentPlayable()
            notifyPlaybackError(errorMessage, errorCode, currentPlayable)
        }

        override fun onTrackBuffering(percent: Int) {
            notifyBufferingUpdate(percent)
        }
    }

    /**
     * Kotlin runs initialisers in declaration order, and this block follows playerListener, so the
     * listener already exists when initialize registers it.
     */
    init {
        // 初始化AudioService
        initialize()
    }

    /**
     * 获取当前页面索引
     * @return 当前页面索引，从1开始
     */
    private fun getCurrentPageIndex(): Int {
        // 从FxPlayerManager的PlaylistPage中获取当前页面索引
        return try {
            // Pages are 1-based. A missing PlaylistPage or any exception counts as page 1, so
            // loadPreviousPageAndPlayLast then computes page 0 and reports the first-page error.
            val currentPlaylistPage = getCurrentPlaylistPage()
            currentPlaylistPage?.startPageIndex ?: 1
        } catch (e: Exception) {
            Logger.w(TAG, "获取页面索引失败", e)
            1 // 默认第1页
        }
    }

    /**
     * 获取当前PlaylistPage对象
     * @return PlaylistPage对象，如果未找到则返回null
     */
    private fun getCurrentPlaylistPage(): com.galnevex.businesssdk.player.entity.PlaylistPage? {
        // Exceptions from the player become null, so every caller falls back to its own default
        // instead of failing.
        return try {
            val playerManager = FxPlayerManager.getInstance(context)
            playerManager.getCurrentPlaylistPage()
        } catch (e: Exception) {
            Logger.w(TAG, "获取PlaylistPage失败", e)
            null
        }
    }

    /**
     * 获取当前全局位置
     * @return 全局位置索引
     */
    internal fun getCurrentGlobalPosition(): Int {
        // Converts the position inside the loaded page into an index over the whole album, using
        // pages of 20, the same size the page loaders request.
        return try {
            val playerManager = FxPlayerManager.getInstance(context)
            val currentPlayable = playerManager.getCurrentPlayable()
            val trackId = currentPlayable?.id
            val albumId = currentPlayable?.albumId
            
            if (trackId != null && albumId != null) {
                var itemCount = getTotalCountFromPlayer()
                var currentIndex = playerManager.getCurrentPosition()
                
                // 换算为当前页在总数据中的位置
                val currentPlaylistPage = getCurrentPlaylistPage()
                if (currentPlaylistPage != null) {
                    // For example, startPageIndex 3 and local position 5 give (3 - 1) * 20 + 5 =
                    // 45. This is then clamped to 0..totalCount-1, so with totalCount 40 the
                    // result is 39.
                    val currentPageTotalStartIndex = (currentPlaylistPage.startPageIndex - 1) * 20
                    // When totalCount is 0 the range 0..-1 is empty, so coerceIn throws and the
                    // catch below returns the local position instead.
                    currentIndex = (currentPageTotalStartIndex + currentIndex).coerceIn(0, itemCount - 1)
                }
                
                currentIndex
            } else {
                // Without a track id or album id, the page-local position is returned unconverted.
                playerManager.getCurrentPosition()
            }
        } catch (e: Exception) {
            Logger.e(TAG, "获取全局位置失败", e)
            // Any failure also falls back to the page-local position.
            FxPlayerManager.getInstance(context).getCurrentPosition()
        }
    }

    /**
     * 获取播放器的总数量
     * @return 总数量
     */
    internal fun getTotalCountFromPlayer(): Int {
        // The total comes from the PlaylistPage rather than the loaded list size, so it counts the
        // whole album. A value of 0 means unknown, and hasPreAndNextTrack then falls back to list
        // bounds.
        return try {
            FxPlayerManager.getInstance(context)
            val currentPlaylistPage = getCurrentPlaylistPage()
            currentPlaylistPage?.totalCount ?: 0
        } catch (e: Exception) {
            Logger.w(TAG, "获取总数失败", e)
            0
        }
    }

    /**
     * 加载下一页并播放第一首
     * 实现向后翻页逻辑
     * @param albumId 专辑ID
     * @param callback 操作结果回调
     */
    internal fun loadNextPageAndPlayFirst(albumId: String, callback: AudioServiceCallback<AudioOperationResult>?) {
        // Requests page current+1 with 20 tracks and hands the result, the optional callback and
        // the playing track's listen package id to LoadNextPageAndPlayFirstCallback. Query errors
        // go to LoadNextPageAndPlayFirstErrorHandler. Only synchronous failures reach the catch
        // below.
        try {
            // 获取页面信息
            val currentPageIndex = getCurrentPageIndex()
            // Unlike the previous-page loader, this one checks no upper bound. Callers such as the
            // completion handler compare the global position with the total first.
            val nextPageIndex = currentPageIndex + 1
            
            Logger.d(TAG, "开始加载下一页并播放第一首: albumId=$albumId, currentPage=$currentPageIndex, nextPage=$nextPageIndex")
            
            val playerManager = FxPlayerManager.getInstance(context)
            val currentPlayable = playerManager.getCurrentPlayable()
            // The listen package id is read from the playing track's extras, not from the field
            // set in playContent, and is empty when absent.
            val currentListenPackageId = currentPlayable?.getExtraString("listenPackageId") ?: ""
            
            // 获取用户UID
            val uid = UserManager.getInstance().getUid()
            // An empty uid is sent as 0. A uid that is not numeric makes toLong throw, which the
            // catch reports as LOAD_ERROR.
            val targetUid = if (uid.isNotEmpty()) uid else "0"
            
            // 使用RxJava加载下一页
            val pageSize = 20 // 每页大小
            
            // An album id that is not numeric is queried as 0. Threading of the result is left to
            // RxHelper.threadScheduler.
            TrackRepository.queryTracks(
                albumId.toLongOrNull() ?: 0, // 转换为Long类型
                page = nextPageIndex,
                count = pageSize,
                uid = targetUid.toLong() // 转换为Long类型
            )
            .compose(RxHelper.threadScheduler())
            .subscribe(LoadNextPageAndPlayFirstCallback(callback, pageSize, nextPageIndex, albumId, playerManager, this, currentListenPackageId), LoadNextPageAndPlayFirstErrorHandler(callback))
            
        } catch (e: Exception) {
            // Covers failures while preparing the request. Errors from the request itself reach
            // the subscribed error handler instead.
            Logger.e(TAG, "获取页面信息异常", e)
            callback?.onError("LOAD_ERROR", "获取页面信息异常: ${e.message}")
        }
    }

    /**
     * 加载上一页并播放最后一首
     * 实现向前翻页逻辑
     * @param albumId 专辑ID
     * @param callback 操作结果回调
     */
    internal fun loadPreviousPageAndPlayLast(albumId: String, callback: AudioServiceCallback<AudioOperationResult>?) {
        // Mirror of loadNextPageAndPlayFirst. It requests page current-1 and hands the result to
        // PreviousPageLoadedHandler.
        try {
            // 获取页面信息
            val currentPageIndex = getCurrentPageIndex()
            val previousPageIndex = currentPageIndex - 1
            
            // Page indices are 1-based, so from page 1 the previous index is 0. No request is
            // sent, and the callback, if any, receives the first-page error.
            if (previousPageIndex > 0) {
                Logger.d(TAG, "开始加载上一页并播放最后一首: albumId=$albumId, currentPage=$currentPageIndex, previousPage=$previousPageIndex")
                
                val playerManager = FxPlayerManager.getInstance(context)
                val currentPlayable = playerManager.getCurrentPlayable()
                val currentListenPackageId = currentPlayable?.getExtraString("listenPackageId") ?: ""
                
                // 获取用户UID
                val uid = UserManager.getInstance().getUid()
                val targetUid = if (uid.isNotEmpty()) uid else "0"
                
                // 使用RxJava加载上一页
                val pageSize = 20 // 每页大小
                
                // Same query shape as the next-page loader: 20 tracks, uid 0 when empty, album id
                // 0 when not numeric.
                TrackRepository.queryTracks(
                    albumId.toLongOrNull() ?: 0, // 转换为Long类型
                    page = previousPageIndex,
                    count = pageSize,
                    uid = targetUid.toLong() // 转换为Long类型
                )
                .compose(RxHelper.threadScheduler())
                .subscribe(PreviousPageLoadedHandler(callback, pageSize, previousPageIndex, albumId, playerManager, this, currentListenPackageId), PreviousPageLoadFailedHandler(callback))
                
            } else {
                callback?.onError("LOAD_ERROR", "已经是第一页")
            }
            
        } catch (e: Exception) {
            Logger.e(TAG, "获取页面信息异常", e)
            callback?.onError("LOAD_ERROR", "获取页面信息异常: ${e.message}")
        }
    }

    /**
     * 通知播放内容变化
     */
    private fun notifyPlaybackChanged(direction: String, playable: Playable) {
        // Each listener gets onPlaybackChanged, then onPlaybackStateUpdated with the same track.
        // The list is copy-on-write, so listeners added or removed during dispatch do not affect
        // this pass.
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaybackChanged(direction, playable)
                listener.onPlaybackStateUpdated(playable)
            } catch (e: Exception) {
                Logger.e(TAG, "播放内容变化事件回调异常", e)
            }
        }
    }

    /**
     * 通知播放开始
     */
    private fun notifyPlaybackStarted() {
        // The current track is read once, before the loop, so every listener receives the same
        // object.
        val currentPlayable = FxPlayerManager.getInstance(context).getCurrentPlayable()
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaybackStarted(currentPlayable)
                listener.onPlaybackStateUpdated(currentPlayable)
            } catch (e: Exception) {
                Logger.e(TAG, "播放开始事件回调异常", e)
            }
        }
    }

    /**
     * 通知播放暂停
     */
    private fun notifyPlaybackPaused() {
        val currentPlayable = FxPlayerManager.getInstance(context).getCurrentPlayable()
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaybackPaused(currentPlayable)
                listener.onPlaybackStateUpdated(currentPlayable)
            } catch (e: Exception) {
                Logger.e(TAG, "播放暂停事件回调异常", e)
            }
        }
    }

    /**
     * 通知播放停止
     */
    private fun notifyPlaybackStopped() {
        // Stop reports null to onPlaybackStateUpdated, so listeners see no current track.
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaybackStopped()
                listener.onPlaybackStateUpdated(null)
            } catch (e: Exception) {
                Logger.e(TAG, "播放停止事件回调异常", e)
            }
        }
    }

    /**
     * 通知播放完成
     */
    private fun notifyPlaybackCompleted() {
        // Completion also reports null as the updated state, right after onPlaybackCompleted.
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaybackCompleted()
                listener.onPlaybackStateUpdated(null)
            } catch (e: Exception) {
                Logger.e(TAG, "播放完成事件回调异常", e)
            }
        }
    }

    /**
     * 通知播放错误
     */
    private fun notifyPlaybackError(errorMessage: String, errorCode: Int, track: Playable? = null) {
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaybackError(errorMessage, errorCode, track)
            } catch (e: Exception) {
                Logger.e(TAG, "播放错误事件回调异常", e)
            }
        }
    }

    /**
     * Lets code outside this class reach the same per-listener error dispatch, including the gate
     * notification below.
     */
    override fun dispatchPlaybackErrorToListeners(errorMessage: String, errorCode: Int, track: Playable?) {
        notifyPlaybackError(errorMessage, errorCode, track)
    }

    /**
     * 通知播放进度更新
     */
    private fun notifyPlaybackProgressUpdate(position: Long, duration: Long) {
        // The ratio is position over duration; for example, 30 s of 120 s gives 0.25. A zero
        // duration yields 0.0 rather than a NaN or infinite value.
        val progress = if (duration > 0) position.toDouble() / duration.toDouble() else 0.0
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaybackProgressUpdate(position, duration, progress)
            } catch (e: Exception) {
                Logger.e(TAG, "播放进度更新事件回调异常", e)
            }
        }
    }

    /**
     * 通知缓冲进度更新
     */
    private fun notifyBufferingUpdate(percent: Int) {
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onBufferingUpdate(percent)
            } catch (e: Exception) {
                Logger.e(TAG, "缓冲进度更新事件回调异常", e)
            }
        }
    }

    /**
     * 通知播放列表完成
     */
    private fun notifyPlaylistCompleted() {
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaylistCompleted()
            } catch (e: Exception) {
                Logger.e(TAG, "播放列表完成事件回调异常", e)
            }
        }
    }

    /**
     * 当Gate拦截播放操作时通知监听器
     * 去重机制：短时间内多次操作只通知一次
     */
    internal fun notifyGateBlocked(operation: String) {
        // Debounce with a strict comparison. After a notification at time t, a call at t+300 or
        // exactly t+500 is dropped, and a call at t+501 notifies again.
        val currentTime = System.currentTimeMillis()
        // 只有距离上次通知超过防抖时间才发送新通知
        if (currentTime - lastGateBlockNotifyTime > GATE_BLOCK_DEBOUNCE_MS) {
            Logger.w(TAG, "$operation blocked by native playback gate")
            notifyNativePlaybackDisabledToListeners()
            // The timestamp moves only when a notification is sent, so dropped calls do not extend
            // the window.
            lastGateBlockNotifyTime = currentTime
        }
    }

    /**
     * 通知监听器播放功能已被禁用
     */
    private fun notifyNativePlaybackDisabledToListeners() {
        try {
            val playerManager = FxPlayerManager.getInstance(context)
            // Sends code 2600 with the gate message, matching onTrackStreamError's mapping for
            // that code. Failures are only logged.
            dispatchPlaybackErrorToListeners(NativePlaybackGate.interruptMessage(), 2600, playerManager.getCurrentPlayable())
        } catch (e: Exception) {
            Logger.w(TAG, "notifyNativePlaybackDisabledToListeners: ${e.message}")
        }
    }

    /**
     * 通知播放列表设置
     */
    internal fun notifyPlaylistSet(albumId: String) {
        // Each listener is told the album id of the newly set playlist, with failures isolated per
        // listener.
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaylistSet(albumId)
            } catch (e: Exception) {
                Logger.e(TAG, "通知播放列表设置异常", e)
            }
        }
    }

    /**
     * 通知播放速度变化
     */
    internal fun notifyPlaybackSpeedChanged(speed: Float) {
        audioPlayerListeners.forEach { listener ->
            try {
                listener.onPlaybackSpeedChanged(speed)
            } catch (e: Exception) {
                Logger.e(TAG, "播放倍速变化事件回调异常", e)
            }
        }
    }

    /**
     * 通知用户手动操作，重置定时器
     */
    internal fun notifyUserManualOperation() {
        // playerTimedStop calls this before validating its arguments, so the timer manager sees
        // the manual operation even when the new settings are rejected.
        timerManager.handleUserManualOperation()
    }

    override fun addPlayerListener(listener: AudioPlayerListener) {
        // A listener that is already present, compared with equals, is not added again.
        if (!audioPlayerListeners.contains(listener)) {
            audioPlayerListeners.add(listener)
            Logger.d(TAG, "添加播放器监听器，当前监听器数量: ${audioPlayerListeners.size}")
        }
    }

    override fun removePlayerListener(listener: AudioPlayerListener) {
        // remove returns false for an unknown listener, so only real removals are logged.
        if (audioPlayerListeners.remove(listener)) {
            Logger.d(TAG, "移除播放器监听器，当前监听器数量: ${audioPlayerListeners.size}")
        }
    }

    override fun clearAllPlayerListeners() {
        // The count is read before clearing so the log can report how many were removed.
        val count = audioPlayerListeners.size
        audioPlayerListeners.clear()
        Logger.d(TAG, "清除所有播放器监听器，清除数量: $count")
    }

    // ==================== 核心播放控制功能 ====================

    override val currentPlayable: Playable? get() {
        return try {
            Logger.d(TAG, "获取当前播放内容")
            
            val playerManager = FxPlayerManager.getInstance(context)
            // Reading this property has a side effect. When the player has a track, it is recorded
            // in the cache's recent list. When the player has none, the first entry of that list
            // is returned, which may be a track the player has not loaded.
            var currentPlayable = playerManager.getCurrentPlayable()
            
            // 如果FxPlayerManager中没有当前播放对象，尝试从CacheManager获取
            if (currentPlayable != null) {
                // 添加到播放历史，方便CacheManager统一管理
                cacheManager.addRecentTrack(currentPlayable)
            }else{
                currentPlayable =
                    cacheManager.getRecentTracks().firstOrNull()
            }
            
            Logger.d(TAG, "获取当前播放内容完成: playable=${currentPlayable?.title}")
            currentPlayable
        } catch (e: Exception) {
            Logger.e(TAG, "获取当前播放内容异常", e)
            null
        }
    }

    override val playlist: List<Playable> get() {
        return try {
            Logger.d(TAG, "获取播放列表")
            
            // 直接从FxPlayerManager获取播放列表（Single Source of Truth）
            val playerManager = FxPlayerManager.getInstance(context)
            // A null list from the player becomes an empty list, and so does any exception.
            val playlist = playerManager.getPlaylist()
            Logger.d(TAG, "获取播放列表完成: size=${playlist?.size ?: 0}")
            
            // 确保返回非空列表，符合API约定
            playlist ?: emptyList()
        } catch (e: Exception) {
            Logger.e(TAG, "获取播放列表异常", e)
            emptyList()
        }
    }

    override val isPlaying: Boolean get() {
        return try {
            Logger.d(TAG, "查询播放状态")
            val playerManager = FxPlayerManager.getInstance(context)
            // 使用FxPlayerManager提供的状态查询方法
            val playing = playerManager.isPlaying()
            Logger.d(TAG, "播放状态查询完成: isPlaying=$playing")
            playing
        } catch (e: Exception) {
            Logger.e(TAG, "查询播放状态异常", e)
            false
        }
    }

    /**
     * Returns true once the work is scheduled, not when playback starts. Loading is done by the
     * package-level playContent function on MainScope, so its outcome never reaches this return
     * value.
     */
    override fun playContent(albumId: String, trackId: String?, listenPackageId: String?,
                           breakSecond: Double, enableLocalBreakpointResume: Boolean): Boolean {
        return try {
            Logger.d(TAG, "播放内容: albumId=$albumId, trackId=$trackId, listenPackageId=$listenPackageId, breakSecond=$breakSecond, enableLocalBreakpointResume=$enableLocalBreakpointResume")

            // 基础校验：必须传入albumId以便初始化播放列表
            if (albumId.isEmpty()) {
                Logger.e(TAG, "专辑ID不能为空")
                return false
            }

            // The gate is checked before the listen package id is stored, so a blocked call leaves
            // the previous id in place.
            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                notifyGateBlocked("playContent")
                return false
            }

            // 保存当前listenPackageId
            currentListenPackageId = listenPackageId ?: ""

            // 异步执行播放逻辑
            MainScope().launch {
                // A null trackId is passed on as an empty string, and this service instance is
                // handed over for callbacks.
                com.galnevex.businesssdk.service.playContent(albumId, trackId ?: "", listenPackageId, enableLocalBreakpointResume, this@AudioServiceImpl, breakSecond)
            }

            Logger.d(TAG, "播放内容请求已发起")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "播放内容异常", e)
            false
        }
    }

    override fun stop(): Boolean {
        return try {
            Logger.d(TAG, "停止播放")
            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                notifyGateBlocked("stop")
                return false
            }
            // After stopping, resume sessions are disabled and the stored listen package id is
            // cleared. A gate block returns earlier and leaves both as they were.
            val playerManager = FxPlayerManager.getInstance(context)
            playerManager.stop()
            // 退出播放：禁用恢复功能，擦除标识符
            PlaybackResumeSession.setEnabled(false)
            currentListenPackageId = ""
            Logger.d(TAG, "停止播放完成")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "停止播放异常", e)
            false
        }
    }

    override fun toggle(): Boolean {
        return try {
            Logger.d(TAG, "播放/暂停切换")
            val playerManager = FxPlayerManager.getInstance(context)
            
            // 检查播放管理器是否已初始化
            if (playerManager == null) {
                Logger.e(TAG, "播放器管理器未初始化")
                return false
            }

            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                notifyGateBlocked("toggle")
                // When blocked, toggle reports the player's isPlayDuration instead of false,
                // unlike the other control methods.
                return playerManager.isPlayDuration()
            }

            playerManager.run {
                // Inside run, the innermost receiver is the player manager, so toggle here calls
                // its method, not this one. Because run is inline, the return below exits the
                // service's toggle with that result.
                val result = toggle()
                Logger.d(TAG, "播放/暂停切换完成: result=$result")
                return result
            }
        } catch (e: Exception) {
            Logger.e(TAG, "播放/暂停切换异常", e)
            false
        }
    }

    override fun pause(): Boolean {
        return try {
            Logger.d(TAG, "暂停播放")
            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                notifyGateBlocked("pause")
                return false
            }
            val playerManager = FxPlayerManager.getInstance(context)
            playerManager.apply {
                // Inside apply, pause resolves to the player manager's pause, not to this method.
                pause()
            }
            Logger.d(TAG, "暂停播放完成")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "暂停播放异常", e)
            false
        }
    }

    override fun resume(): Boolean {
        return try {
            Logger.d(TAG, "恢复播放")
            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                notifyGateBlocked("resume")
                return false
            }
            val playerManager = FxPlayerManager.getInstance(context)
            // play is called only when isPlayDuration is false, and the method returns true either
            // way.
            if (!playerManager.isPlayDuration()) {
                playerManager.play()
            }
            Logger.d(TAG, "恢复播放完成")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "恢复播放异常", e)
            false
        }
    }

    override fun seekTo(timeMs: Int): Boolean {
        return try {
            Logger.d(TAG, "跳转到指定进度: timeMs=$timeMs")
            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                notifyGateBlocked("seekTo")
                return false
            }
            val playerManager = FxPlayerManager.getInstance(context)
            playerManager.apply {
                playerManager.seekTo(timeMs)
            }
            Logger.d(TAG, "跳转到指定进度完成")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "跳转到指定进度异常", e)
            false
        }
    }

    /**
     * Returns immediately. The outcome of prevTask arrives only through the callback, if one was
     * given.
     */
    override fun prev(callback: AudioServiceCallback<AudioOperationResult>?) {
        // 直接使用协程处理上一首逻辑
        MainScope().launch {
            prevTask(callback)
        }
    }

    /**
     * Returns immediately, like prev. playNextTrack receives this service and reports through the
     * callback.
     */
    override fun next(callback: AudioServiceCallback<AudioOperationResult>?) {
        // 直接使用协程处理下一首逻辑
        MainScope().launch {
            playNextTrack(callback, this@AudioServiceImpl)
        }
    }

    // ==================== 播放状态管理功能 ====================

    override fun getPlaybackSpeed(albumId: String): PlaybackSpeedInfo {
        return try {
            Logger.d(TAG, "获取播放倍速设置信息: albumId=$albumId")
            // When the gate blocks, a neutral 1.0 result is returned without notifying listeners,
            // unlike the setters.
            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                return PlaybackSpeedInfo(albumId, 1.0f, false)
            }
            
            // 参数校验
            if (albumId.isEmpty()) {
                Logger.e(TAG, "albumId不能为空")
                return PlaybackSpeedInfo("", 1.0f, false)
            }

            // 使用PlaybackSpeedManager获取专辑的倍速设置
            val speedInfo = playbackSpeedManager.getPlaybackSpeedInfo(albumId)
            
            // 专辑有独立倍速设置时使用专辑倍速，否则从PlayerSetting获取全局默认的倍速设置
            val effectiveRate = if (speedInfo.useCurrentAlbum && speedInfo.rate != 1.0f) {
                // Reached only when the album flag is set and its rate differs from 1.0, for
                // example 1.5. An album flagged at 1.0, or an unflagged one, gets the global speed
                // from PlayerSetting.
                speedInfo.rate
            } else {
                PlayerSetting.getInstance(BusinessSDK.context).getSpeed()
            }
            // albumId and useCurrentAlbum come from the manager's record; only the rate may be
            // replaced.
            val finalSpeedInfo = PlaybackSpeedInfo(
                albumId = speedInfo.albumId,
                rate = effectiveRate,
                useCurrentAlbum = speedInfo.useCurrentAlbum
            )
            
            Logger.d(TAG, "获取播放倍速设置信息完成: albumId=$albumId, effectiveRate=$effectiveRate, useCurrentAlbum=${speedInfo.useCurrentAlbum}")
            finalSpeedInfo
        } catch (e: Exception) {
            Logger.e(TAG, "获取播放倍速设置信息异常", e)
            PlaybackSpeedInfo(albumId, 1.0f, false)
        }
    }
    /**
     * Accepts rates in (0, 3.0]: 3.0 passes, while 0 and 3.1 are rejected. albumId must be
     * non-empty even for apply=false, where it is not used. Listeners are notified only when a
     * rate is actually applied to the player.
     */
    override fun setPlaybackSpeed(rate: Float, albumId: String, useCurrentAlbum: Boolean, apply: Boolean): Boolean {
        return try {
            Logger.d(TAG, "设置播放倍速: rate=$rate, albumId=$albumId, useCurrentAlbum=$useCurrentAlbum, apply=$apply")
            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                notifyGateBlocked("setPlaybackSpeed")
                return false
            }
            
            // 参数校验
            if (rate <= 0 || rate > 3.0f) {
                Logger.e(TAG, "播放速度必须在0.0-3.0范围内")
                return false
            }
            
            if (albumId.isEmpty()) {
                Logger.e(TAG, "albumId不能为空")
                return false
            }

            // 获取当前正在播放的专辑ID，用于判断是否需要立即应用倍速
            val playerManager = FxPlayerManager.getInstance(context)
            // Whether a stored rate is applied at once depends on the album of the track the
            // player holds now, or null when there is none.
            val currentAlbumId = playerManager.getCurrentPlayable()?.albumId

            // 根据apply参数决定如何处理倍速设置
            if (apply) {
                // apply=true，按照useCurrentAlbum的值设置数据并应用倍速
                if (useCurrentAlbum) {
                    // 设置该专辑的专属倍速
                    playbackSpeedManager.setPlaybackSpeed(albumId, rate, true)
                    Logger.d(TAG, "apply=true, useCurrentAlbum=true, 已保存专辑 $albumId 的专属倍速设置: $rate")
                    
                    // 如果当前正在播放的就是这个专辑，立即应用倍速
                    if (currentAlbumId == albumId) {
                        // A per-album rate for any other album is only stored here, and listeners
                        // are not notified.
                        playerManager.setSpeed(rate)
                        notifyPlaybackSpeedChanged(rate)
                        Logger.d(TAG, "当前播放专辑匹配，立即应用专辑专属倍速: $rate")
                    }
                } else {
                    // 设置全局默认倍速：保存到PlayerSetting
                    PlayerSetting.getInstance(BusinessSDK.context).setSpeed(rate)
                    Logger.d(TAG, "apply=true, useCurrentAlbum=false, 已设置全局倍速: $rate")
                    
                    // 如果当前播放的专辑设置过专属倍速，清除后应用全局倍速
                    if (currentAlbumId != null) {
                        // Only an album override that differs from 1.0 is cleared. With nothing
                        // playing, the global rate is saved but not applied.
                        val currentAlbumSpeedInfo = playbackSpeedManager.getPlaybackSpeedInfo(currentAlbumId)
                        if (currentAlbumSpeedInfo.useCurrentAlbum && currentAlbumSpeedInfo.rate != 1.0f) {
                            // 清除当前专辑的专属倍速设置，使用全局默认倍速
                            playbackSpeedManager.clearPlaybackSpeed(currentAlbumId)
                            Logger.d(TAG, "已清除专辑 $currentAlbumId 的专属倍速设置，应用全局倍速: $rate")
                        }
                        // 立即应用全局倍速
                        playerManager.setSpeed(rate)
                        notifyPlaybackSpeedChanged(rate)
                        Logger.d(TAG, "已应用全局倍速: $rate")
                    }
                }
            } else {
                // apply=false，不进行任何缓存配置修改，只设置内存中的倍速生效
                playerManager.setSpeed(rate, false)
                // apply=false changes only the live rate through setSpeed with false as its second
                // argument. It writes to neither PlaybackSpeedManager nor PlayerSetting.
                notifyPlaybackSpeedChanged(rate)
                Logger.d(TAG, "apply=false, 只设置当前播放倍速，不修改任何缓存配置: $rate")
            }
            
            Logger.d(TAG, "设置播放倍速完成")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "设置播放倍速异常", e)
            false
        }
    }
    /**
     * Blocked reads return -1 and failures return 1.0, so callers can tell the two cases apart.
     */
    override val speed: Float get() {
        return try {
            Logger.d(TAG, "获取播放速度")
            if (NativePlaybackGate.shouldBlockNativePlayback()) {
                Logger.w(TAG, "getSpeed blocked by native playback gate")
                return -1f
            }
            
            val playerManager = FxPlayerManager.getInstance(context)

            // 从FxPlayerManager获取播放速度
            val currentSpeed = playerManager.getSpeed()
            Logger.d(TAG, "获取播放速度完成: speed=$currentSpeed")
            currentSpeed
        } catch (e: Exception) {
            Logger.e(TAG, "获取播放速度异常", e)
            1.0f
        }
    }
    /**
     * Validates the timer request, derives the on/off state and hands everything to the timer
     * manager in one updateTimerState call. False means the request was rejected or failed.
     */
    override fun playerTimedStop(episodes: Int?, sleepStyle: PlayerSleepStyle?, second: Int?, playStopEpisodes: Boolean?, isOpen: Boolean?): Boolean {
        return try {
            Logger.d(TAG, "设置定时停止播放: episodes=$episodes, sleepStyle=$sleepStyle, second=$second, playStopEpisodes=$playStopEpisodes, isOpen=$isOpen")

            // 通知用户手动操作，重置定时器
            notifyUserManualOperation()

            // 参数校验
            if (sleepStyle != null && isOpen == true) {
                if (PlayerSleepStyle.isTimeStyle(sleepStyle)) {
                    // 时间定时验证
                    val minutes = when (sleepStyle) {
                        PlayerSleepStyle.CUSTOM_MINS -> {
                            val customSeconds = second ?: 0
                            if (customSeconds <= 0) {
                                Logger.e(TAG, "自定义时间必须大于0秒")
                                return false
                            }
                            customSeconds
                        }
                        else -> PlayerSleepStyle.getMinutes(sleepStyle) * 60
                    }
                    // Despite its name, minutes holds seconds here. A 30-minute preset becomes
                    // 1800 and passes, while a custom 7201 fails against the two-hour cap of 7200
                    // seconds.
                    if (minutes > 2 * 60 * 60) {
                        Logger.e(TAG, "定时时间不能超过2小时")
                        return false
                    }
                } else if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
                    // 集数定时验证
                    val episodeCount = episodes ?: PlayerSleepStyle.getEpisodes(sleepStyle)
                    // An explicit episodes argument wins over the style's preset count.
                    if (episodeCount <= 0) {
                        Logger.e(TAG, "集数必须大于0")
                        return false
                    }
                } else if (sleepStyle != PlayerSleepStyle.NONE) {
                    // Styles that are neither time-based nor episode-based, other than NONE, are
                    // rejected.
                    Logger.e(TAG, "不支持的定时样式: $sleepStyle")
                    return false
                }
            }

            // These range checks run regardless of style or isOpen. For example, second = 0 or
            // episodes = 11 fail even when isOpen is false.
            if (second != null && (second <= 0 || second > 2 * 60 * 60)) {
                Logger.e(TAG, "自定义时间必须在1-7200秒之间")
                return false
            }

            if (episodes != null && (episodes <= 0 || episodes > 10)) {
                Logger.e(TAG, "集数必须在1-10之间")
                return false
            }

            // 智能判断定时器开关
            val shouldEnableTimer: Boolean? = when {
                // 如果明确指定了开关状态，使用指定的状态
                isOpen != null -> isOpen
                // 未设置任何定时参数时不指定开关状态
                (sleepStyle == null || sleepStyle == PlayerSleepStyle.NONE) &&
                    (second == null || second <= 0) && (episodes == null || episodes <= 0) -> null
                // 其他情况强制开启
                else -> true
            }
            // An explicit isOpen always wins. With isOpen null, any style other than NONE, a
            // positive second or positive episodes forces true. When nothing at all is specified,
            // null is passed on.
            Logger.d(TAG, "智能判断定时器开关: shouldEnableTimer=$shouldEnableTimer")
            
            // 更新定时器状态
            timerManager.updateTimerState(
                newSleepStyle = sleepStyle,
                newSecond = second,
                newEpisodes = episodes,
                newPlayStopEpisodes = playStopEpisodes,
                newIsOpen = shouldEnableTimer
            )
            
            Logger.d(TAG, "设置定时停止播放完成")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "设置定时停止播放异常", e)
            false
        }

    }

    override fun getPlayerTimedStop(): TimerStateInfo {
        return try {
            Logger.d(TAG, "获取定时停止播放设置")

            // 从PlayerTimerManager获取定时器状态
            val timerState = timerManager.getTimerState()
            // Field-by-field copy of the timer manager's state into the public info type.
            var timerStateInfo = TimerStateInfo(
                sleepStyle = timerState.sleepStyle,
                remainingSeconds = timerState.remainingSeconds,
                remainingEpisodes = timerState.remainingEpisodes,
                playStopEpisodes = timerState.playStopEpisodes,
                isOpen = timerState.isOpen
            )
            
            Logger.d(TAG, "获取定时停止播放设置完成: $timerStateInfo")
            timerStateInfo
        } catch (e: Exception) {
            Logger.e(TAG, "获取定时停止播放设置异常", e)
            // On failure the timer is reported as closed, with no style and zero remaining.
            TimerStateInfo(sleepStyle = PlayerSleepStyle.NONE, remainingSeconds = 0, remainingEpisodes = 0, playStopEpisodes = false, isOpen = false)
        }
    }

    override fun getSkipPlay(albumId: String): SkipPlayInfo {
        return try {
            Logger.d(TAG, "获取跳过片头片尾设置: albumId=$albumId")
            
            // 参数校验
            if (albumId.isEmpty()) {
                Logger.e(TAG, "albumId不能为空")
                // An empty id yields zero skips rather than an error.
                return SkipPlayInfo("", 0, 0)
            }
            
            // 使用SkipPlayManager获取专辑的跳过片头片尾设置
            val skipPlayInfo = skipPlayManager.getSkipPlayInfo(albumId)
            
            val result = SkipPlayInfo(
                albumId = skipPlayInfo.albumId,
                skipBeginning = skipPlayInfo.skipBeginning,
                skipEnding = skipPlayInfo.skipEnding
            )
            
            Logger.d(TAG, "获取跳过片头片尾设置完成: $result")
            result
        } catch (e: Exception) {
            Logger.e(TAG, "获取跳过片头片尾设置异常", e)
            SkipPlayInfo(albumId, 0, 0)
        }
    }

    override fun setSkipPlay(albumId: String, skipBeginning: Int, skipEnding: Int): Boolean {
        return try {
            Logger.d(TAG, "设置跳过片头片尾: albumId=$albumId, skipBeginning=$skipBeginning, skipEnding=$skipEnding")
            
            // 参数校验
            if (albumId.isEmpty()) {
                Logger.e(TAG, "albumId不能为空")
                return false
            }
            
            // Both limits are inclusive seconds: 0 and 120 pass, while -1 and 121 are rejected
            // before anything is saved.
            if (skipBeginning < 0 || skipBeginning > 120) {
                Logger.e(TAG, "skipBeginning必须在0-120秒范围内")
                return false
            }
            
            if (skipEnding < 0 || skipEnding > 120) {
                Logger.e(TAG, "skipEnding必须在0-120秒范围内")
                return false
            }
            
            // 使用SkipPlayManager保存专辑的跳过片头片尾设置
            skipPlayManager.setSkipPlay(albumId, skipBeginning, skipEnding)
            
            Logger.d(TAG, "专辑 $albumId 的跳过设置已保存: 片头=${skipBeginning}s, 片尾=${skipEnding}s")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "设置跳过片头片尾异常", e)
            false
        }
    }

    // ==================== 播放列表管理功能 ====================

    override fun setAlbumSort(albumId: String, isAsc: Boolean): Boolean {
        // Only stores the flag. The completion handler and hasPreAndNextTrack read it on their
        // next run, and the loaded playlist is not reordered here.
        return try {
            Logger.d(TAG, "设置专辑排序: albumId=$albumId, isAsc=$isAsc")
            
            // 参数校验
            if (albumId.isEmpty()) {
                Logger.e(TAG, "专辑ID不能为空")
                return false
            }
            
            // 使用AlbumSortManager保存专辑排序设置到缓存中
            albumSortManager.setAlbumSort(albumId, isAsc)
            
            Logger.d(TAG, "专辑排序设置已保存: albumId=$albumId, isAsc=$isAsc")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "设置专辑排序异常", e)
            false
        }
    }

    override fun getAlbumSort(albumId: String): Boolean? {
        // Null means an empty id or a failure. Otherwise the stored flag is returned.
        return try {
            Logger.d(TAG, "获取专辑排序设置: albumId=$albumId")
            
            // 参数校验
            if (albumId.isEmpty()) {
                Logger.e(TAG, "专辑ID不能为空")
                return null
            }
            
            // 使用AlbumSortManager获取专辑排序设置
            val isAsc = albumSortManager.getAlbumSort(albumId)
            
            Logger.d(TAG, "获取专辑排序设置完成: albumId=$albumId, isAsc=$isAsc")
            isAsc
        } catch (e: Exception) {
            Logger.e(TAG, "获取专辑排序设置异常", e)
            null
        }
    }

    /**
     * Without an album id, or when the album total is unknown (0), bounds come from the loaded
     * list. Otherwise they come from the global position over the whole album, with direction
     * taken from the album sort.
     */
    override fun hasPreAndNextTrack(): PreAndNextTrackInfo {
        return try {
            Logger.d(TAG, "检查是否有上一首和下一首")
            
            // 从FxPlayerManager获取是否有上一首和下一首
            val playerManager = FxPlayerManager.getInstance(context)
            val currentPlayable = playerManager.getCurrentPlayable()
            val albumId = currentPlayable?.albumId
            val currentPosition = playerManager.getCurrentPosition()
            val playlistSize = playerManager.getPlaylistSize()
            
            val result = if (albumId != null) {
                val isAsc = albumSortManager.getAlbumSort(albumId)
                val totalCount = getTotalCountFromPlayer()
                
                // 重新计算是否有上一首和下一首
                val (hasPrevious, hasNext) = if (totalCount <= 0) {
                    // 使用播放列表的位置信息
                    Pair(currentPosition > 0, currentPosition < playlistSize - 1)
                } else {
                    // 使用专辑的全局位置信息
                    when {
                        isAsc -> {
                            // 正序：上一首是sortNo-1，下一首是sortNo+1
                            val sortNo = getCurrentGlobalPosition()
                            // Ascending example with totalCount 45: global index 0 has no previous
                            // but has a next, and global index 44 has a previous but no next.
                            Pair(sortNo > 0, sortNo < totalCount - 1)
                        }
                        !isAsc -> {
                            // 逆序：上一首是sortNo+1，下一首是sortNo-1
                            val sortNo = getCurrentGlobalPosition()
                            // Descending swaps the roles. The previous track is a higher index and
                            // the next is a lower one, so global index 0 has a previous but no
                            // next.
                            Pair(sortNo < totalCount - 1, sortNo > 0)
                        }
                        else -> {
                            Pair(currentPosition > 0, currentPosition < playlistSize - 1)
                        }
                    }
                }
                
                PreAndNextTrackInfo(hasNextTrack = hasNext, hasPrevTrack = hasPrevious)
            } else {
                // 没有专辑信息时使用默认值
                PreAndNextTrackInfo(
                    hasNextTrack = currentPosition < playlistSize - 1,
                    hasPrevTrack = currentPosition > 0
                )
            }
            
            Logger.d(TAG, "检查上一首和下一首完成: $result")
            result
        } catch (e: Exception) {
            Logger.e(TAG, "检查上一首和下一首异常", e)
            // On failure both directions are reported as unavailable.
            PreAndNextTrackInfo(hasNextTrack = false, hasPrevTrack = false)
        }
    }

    // ==================== 初始化与清理功能 ====================

    /**
     * 初始化方法
     * 在创建AudioService实例后立即调用
     */
    fun initialize() {
        // Repeated calls return here, so the player listener is never added twice by the same
        // instance.
        if (isInitialized) {
            Logger.d(TAG, "AudioService已经初始化过了")
            return
        }

        val playerManager = FxPlayerManager.getInstance(context)
        
        // 注册播放器监听器
        playerManager.apply {
            // The listener is added before anything else, so player events can reach listeners
            // from this point on.
            addListener(playerListener)
        }
        
        // 设置PlayerProgressMonitor的定时器管理器引用
        try {
            // 通过反射获取FxPlayerManager中的progressMonitor实例
            val fxPlayerManagerClass = FxPlayerManager::class.java
            // Reflection reads the player manager's private progressMonitor field. If the field is
            // missing or inaccessible, the failure is logged and initialisation continues.
            val progressMonitorField = fxPlayerManagerClass.getDeclaredField("progressMonitor")
            progressMonitorField.isAccessible = true
            // A value of another type becomes null through as?, and the timer reference is then
            // not set.
            val progressMonitor = progressMonitorField.get(playerManager) as? PlayerProgressMonitor
            
            // 设置定时器管理器引用
            progressMonitor?.setTimerManager(timerManager)
            Logger.d(TAG, "设置PlayerProgressMonitor的定时器管理器引用成功")
        } catch (e: Exception) {
            Logger.w(TAG, "设置PlayerProgressMonitor的定时器管理器引用失败", e)
        }
        
        // 定时器暂停回调
        timerManager.setOnPauseCallback { }
        
        // 注册错误回调
        AlbumPlayerErrorCallbackManager.addCallback(this)
        
        // Set only after every step has run. A failure in addListener or addCallback leaves it
        // false, so a later call will try again.
        isInitialized = true
        Logger.d(TAG, "AudioService initialized")
    }

    /**
     * 清理方法
     * 在不再需要使用AudioService时调用
     */
    fun dispose() {
        // Undoes initialize's registrations, drops all app listeners and releases the timer
        // manager. isInitialized is not reset, so calling initialize on this instance afterwards
        // returns without registering anything.
        try {
            // 移除播放器监听器
            val playerManager = FxPlayerManager.getInstance(context)
            playerManager.apply {
                removeListener(playerListener)
            }
            
            // 移除所有监听器
            clearAllPlayerListeners()
            
            // 释放定时器管理器
            timerManager.release()
            
            // 移除错误回调
            AlbumPlayerErrorCallbackManager.removeCallback(this)
            
            // 清理状态
            currentListenPackageId = ""
            
            Logger.d(TAG, "AudioService disposed")
        } catch (e: Exception) {
            Logger.e(TAG, "AudioService dispose异常", e)
        }
    }

    /**
     * Playlist load failures reported through AlbumPlayerErrorCallbackManager reach listeners as
     * playback errors without a track.
     */
    override fun onPlaylistError(albumId: String, message: String, errorCode: Int, throwable: Throwable?) {
        Logger.e(TAG, "播放列表加载失败: $message, 专辑ID: $albumId", throwable)
        // 通知所有监听器
        notifyPlaybackError(message, errorCode)
    }

    /**
     * An empty playlist is also reported as a playback error, with the given code and no track.
     */
    override fun onPlaylistEmpty(albumId: String, message: String, errorCode: Int) {
        Logger.d(TAG, "播放列表为空: $message, 专辑ID: $albumId")
        // 通知所有监听器
        notifyPlaybackError(message, errorCode)
    }
}
