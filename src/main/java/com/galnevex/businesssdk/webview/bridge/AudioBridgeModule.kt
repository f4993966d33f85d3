/*
 * Exposes audio playback control and state to a web page through the JS bridge. handleCall maps a
 * method name to a handler that validates parameters synchronously, then does its work in a
 * MainScope coroutine and answers through the JSBridgeCallback. A PlayerListener, registered in
 * initialize, turns player events into named webview events and also runs completion handling that
 * checks the sleep timer and the album's sort order. The player holds one page of 20 tracks, so
 * next, prev and hasPreAndNextTrack compute a global position from the PlaylistPage and may fetch
 * a neighbouring page through TrackRepository. currentListenPackageId is set by playContent,
 * cleared by stop and release, and read by the playlist error callbacks.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.cache.CacheManager
import com.galnevex.businesssdk.fragment.bridge.LogMessageFormatter
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.player.core.PlayerListener
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlayerSleepStyle
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallback
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallbackManager
import com.galnevex.businesssdk.player.util.AlbumSortManager
import com.galnevex.businesssdk.player.util.NativePlaybackGate
import com.galnevex.businesssdk.player.util.PlaybackSpeedManager
import com.galnevex.businesssdk.player.util.PlayerCompletionGuard
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.player.util.PlayerTimerManager
import com.galnevex.businesssdk.player.util.SkipPlayManager
import com.galnevex.businesssdk.trace.PlayTraceHelper
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 音频播放桥接模块
 *
 * 提供音频播放相关能力，包括播放/暂停/停止/切换、歌曲切换(上一首/下一首)、
 * 设置播放进度(拖动进度条)、播放速度调节、音量控制、获取播放状态与当前播放的音频信息、
 * 播放列表获取、专辑排序、跳过片头片尾设置、定时停止播放、悬浮播放器控制等功能
 */
class AudioBridgeModule(
    private val webView: IWebView,
    internal val playerManager: FxPlayerManager
) : JSBridgeModule, AlbumPlayerErrorCallback {

    /**
     * Each name in this list has a matching branch in handleCall's when, so adding a method means
     * adding both an entry here and a branch there.
     */
    companion object {
        /**
         * Returned as is by getSupportedMethods; it holds 25 names, and both getSpeed and
         * getPlaybackSpeed are present as separate methods with different semantics.
         */
        private val SUPPORTED_METHODS = listOf(
            "isPlaying",           // 是否正在播放
            "playContent",         // 播放专辑内容
            "pause",               // 暂停播放
            "resume",              // 恢复播放
            "stop",                // 停止播放
            "next",                // 播放下一首
            "prev",                // 播放上一首
            "toggle",              // 播放/暂停切换
            "getCurrentPlayable",  // 获取当前播放信息
            "getPlaylistInfo",     // 获取播放列表信息
            "hasPreAndNextTrack",  // 是否有上一首/下一首
            "seekTo",              // 跳转播放位置
            "setPlaybackSpeed",    // 设置播放速度
            "getSpeed",            // 获取播放速度
            "getPlaybackSpeed",    // 获取播放速度
            "setVolume",           // 设置播放音量
            "getVolume",           // 获取播放音量
            "setAlbumSort",        // 设置专辑排序
            "getAlbumSort",        // 获取专辑排序
            "showFloatingPlayer",  // 显示/隐藏悬浮播放器
            "getPlaylist",         // 获取播放列表
            "setSkipPlay",         // 设置跳过设置
            "getSkipPlay",         // 获取跳过设置
            "playerTimedStop",     // 定时停止播放
            "getPlayerTimedStop"   // 获取定时停止播放
        )
    }

    /**
     * Read once at construction; the lazily created managers, findActivity and the no-content
     * broadcasts all use this same context.
     */
    private val context: Context = webView.getContext()
    
    // 沿ContextWrapper链查找Activity
    private fun findActivity(context: Context): android.app.Activity? {
        // Walks down the wrapper chain; Activity itself extends ContextWrapper, which is why the
        // Activity check sits inside the loop rather than after it.
        var currentContext = context
        while (currentContext is android.content.ContextWrapper) {
            // For example a ContextThemeWrapper around an Activity fails this check once, then
            // unwraps to the Activity, which is returned on the next pass.
            if (currentContext is android.app.Activity) {
                return currentContext
            }
            // Stepping to the base context ends the loop when a context that is not a
            // ContextWrapper is reached.
            currentContext = currentContext.getBaseContext()
        }
        // Reached when no Activity was found in the chain; handleShowFloatingPlayer turns this
        // into error 2022.
        return null
    }
    
    // 初始化各种管理器
    internal val albumSortManager by lazy { AlbumSortManager.getInstance(context) }
    /**
     * Each manager singleton is created on first access; timerManager is first touched in
     * initialize, so it exists before any listener event can reach onTrackCompletion.
     */
    private val cacheManager by lazy { CacheManager.getInstance(context) }
    internal val playbackSpeedManager by lazy { PlaybackSpeedManager.getInstance(context) }
    private val skipPlayManager by lazy { SkipPlayManager.getInstance(context) }
    /**
     * The timer manager gets playerManager so it can act on playback; its pause callback is wired
     * to the webview in initialize.
     */
    private val timerManager by lazy { PlayerTimerManager.getInstance(context, playerManager) }
    
    // 当前播放项监听包ID
    private var currentListenPackageId: String = ""

    /**
     * 获取当前播放项的全局位置
     * 
     * @return 当前播放项的全局位置（从0开始计数）
     */
    private fun getCurrentGlobalPosition(): Int {
        // The global index is (startPageIndex - 1) * 20 + in-page position, clamped to the range 0
        // to totalCount - 1; for example startPageIndex 3, position 5 and totalCount 100 give 45.
        return try {
            val currentPlayable = playerManager.getCurrentPlayable()
            val currentTrackId = currentPlayable?.getId()
            val currentAlbumId = currentPlayable?.getAlbumId()
            
            // Both the track id and the album id must be present before page information is used;
            // otherwise the raw in-page position is returned.
            if (currentTrackId != null && currentAlbumId != null) {
                // totalCount comes from the same PlaylistPage and is the upper bound for the clamp
                // below.
                val totalCount = getTotalCountFromPlayer()
                val position = playerManager.getCurrentPosition()
                // The factor 20 matches the page size that loadNextPageAndPlayFirst and
                // loadPreviousPageAndPlayLast request, so page arithmetic and fetched pages stay
                // aligned.
                val playlistPage = getCurrentPlaylistPage()
                if (playlistPage != null) {
                    // 按每页20条换算为全局位置，并限制在 [0, totalCount - 1] 范围内
                    ((playlistPage.startPageIndex - 1) * 20 + position).coerceIn(0, totalCount - 1)
                } else {
                    // 如果没有 PlaylistPage，使用当前页内位置
                    position
                }
            } else {
                // 如果无法获取当前播放项，回退到使用播放器位置
                val position = playerManager.getCurrentPosition()
                // Without a current track the result equals the player's in-page index, so callers
                // comparing against totalCount see page-local values.
                position
            }
        } catch (e: Exception) {
            // Any exception while computing is logged and the in-page position is returned
            // instead, so callers always receive a number.
            Logger.e("AudioBridgeModule", "获取全局位置失败", e)
            // 发生异常时，回退到使用播放器位置
            playerManager.getCurrentPosition()
        }
    }

    /**
     * 获取当前页面索引
     */
    private fun getCurrentPageIndex(): Int {
        // Falls back to page 1 when there is no PlaylistPage or the lookup fails; with that
        // default loadPreviousPageAndPlayLast computes page 0 and answers that this is already the
        // first page.
        return try {
            getCurrentPlaylistPage()?.startPageIndex ?: 1
        } catch (e: Exception) {
            Logger.w("AudioBridgeModule", "获取页面索引失败", e)
            1
        }
    }

    /**
     * 获取当前播放列表页面信息（PlaylistPage）
     */
    private fun getCurrentPlaylistPage(): com.galnevex.businesssdk.player.entity.PlaylistPage? {
        // Exceptions from the player are swallowed here and reported as null, which the other
        // helpers treat as having no paging information.
        return try {
            playerManager.getCurrentPlaylistPage()
        } catch (e: Exception) {
            Logger.w("AudioBridgeModule", "获取PlaylistPage失败", e)
            null
        }
    }

    /**
     * 获取总数量
     */
    private fun getTotalCountFromPlayer(): Int {
        // Returns 0 when the total is unknown; handleHasPreAndNextTrack treats any value of 0 or
        // below as a signal to fall back to page-local checks.
        return try {
            getCurrentPlaylistPage()?.totalCount ?: 0
        } catch (e: Exception) {
            Logger.w("AudioBridgeModule", "获取总数失败", e)
            0
        }
    }

    /**
     * 播放列表页面信息
     */
    data class PlaylistPageInfo(
        val startPageIndex: Int,        // 起始页索引
        val endPageIndex: Int,          // 结束页索引
        val totalPage: Int              // 总页数
    ) {
        /**
         * Renders as the page range followed by the total, for example startPageIndex 2,
         * endPageIndex 4 and totalPage 10 give "页面范围2-4/10".
         */
        override fun toString(): String = "页面范围$startPageIndex-$endPageIndex/$totalPage"
    }

    // 播放器监听器
    private val playerListener = object : PlayerListener {
        // Sends both onPlaybackStarted and onPlaybackStateUpdated carrying the current playable,
        // which may be null.
        override fun onTrackStart(): Boolean {
            notifyPlaybackStarted()
            return true
        }

        // Shares notifyPlaybackPaused with the sleep timer's pause callback, so the page sees the
        // same event whichever source paused.
        override fun onTrackPause() {
            notifyPlaybackPaused()
        }

        override fun onTrackStop() {
            notifyPlaybackStopped()
        }

        // The page is told of completion first; if the sleep timer wants playback to stop, true is
        // returned before the completion guard is taken, so the timer path never holds the guard.
        override fun onTrackCompletion(): Boolean {
            notifyPlaybackCompleted()
            
            // 检查定时器状态，决定是否继续播放
            if (timerManager.shouldStopAfterCompletion()) {
                Logger.d("AudioBridgeModule", "定时器检查：播放完成后应该停止播放，返回true让定时器处理")
                return true
            } else {
                Logger.d("AudioBridgeModule", "定时器检查：播放完成后可以继续播放，进行排序处理")
            }
            
            // 自然播放完成时，根据本地缓存中记录的专辑排序设置处理
            
            // 获取全局播放完成处理守卫
            val callback = PlayerCompletionGuard
            // PlayerCompletionGuard stops a second completion from launching another
            // TrackCompletionTask while one is in progress; a rejected duplicate returns false and
            // launches nothing.
            if (!callback.tryAcquire()) {
                Logger.d("AudioBridgeModule", "全局播放完成正在处理中，跳过重复调用")
                return false // 已经在处理中，跳过重复调用
            }
            
            // On the success path the guard stays held after returning; onTrackChanged releases it
            // when the next track begins.
            try {
                val currentPlayable = playerManager.getCurrentPlayable()
                val currentAlbumId = currentPlayable?.getAlbumId()
                
                // Only the album sort flag is read here; it is read at completion time, so a later
                // setAlbumSort call does not change the task already launched.
                if (currentAlbumId != null) {
                    // 获取当前专辑的排序设置
                    val isAsc = albumSortManager.getAlbumSort(currentAlbumId)
                    
                    Logger.d("AudioBridgeModule", "自然播放完成，检查排序设置: albumId=$currentAlbumId, isAsc=$isAsc")

                    // 启动协程处理播放完成事件
                    MainScope().launch {
                        // The task gets the sort flag and this module, and runs on the main thread
                        // after this listener method has returned false.
                        TrackCompletionTask(isAsc, this@AudioBridgeModule).run()
                    }
                    
                    // false is returned only after a TrackCompletionTask has been launched, or
                    // when a duplicate call is dropped at the guard.
                    return false
                } else {
                    // 如果无法获取当前专辑信息，释放守卫并返回true
                    callback.release()
                    // Without an album id no sort order can be chosen, so the guard is released
                    // and true is returned to the player.
                    return true
                }
            } catch (e: Exception) {
                // Any exception in this block releases the guard so a later completion can be
                // handled, and returns true like the no-album path.
                Logger.e("AudioBridgeModule", "播放完成处理异常", e)
                // 发生异常时释放守卫
                PlayerCompletionGuard.release()
                return true
            }
        }
        
        // The event code comes from ErrorHandler.mapPlayerErrorCode(what, extra); the message
        // chosen below from extra is only written to the log, not sent to the page.
        override fun onTrackStreamError(what: Int, extra: Int) {
            val errorCode = ErrorHandler.mapPlayerErrorCode(what, extra)
            val errorMessage = when (extra) {
                9999 -> "当前暂无播放内容"
                // For this extra value the message is taken from NativePlaybackGate, the same text
                // rejectIfNativePlaybackBlocked returns to callers.
                2600 -> NativePlaybackGate.interruptMessage()
                // For this extra value the text depends on the current playable: for example
                // preview mode true and type 4098 give "试听时长已用完，需要购买后继续收听", while preview mode
                // false and another type give "试听播放完成".
                10086 -> {
                    // 试听结束，根据是否为试听模式及音频类型生成提示
                    val currentPlayable = playerManager.getCurrentPlayable()
                    if (currentPlayable != null) {
                        // 检查是否为试听模式
                        val isPreviewMode = try {
                            // A failure reading the extra is treated as not being in preview mode,
                            // so the non-preview texts are used.
                            currentPlayable.getExtraBoolean("fzs_preview_mode")
                        } catch (e: Exception) {
                            false
                        }
                        
                        if (isPreviewMode) {
                            // 试听模式
                            when (currentPlayable.getType()) {
                                4098 -> "试听时长已用完，需要购买后继续收听"
                                else -> "免费试听时长已用完，需要购买后继续收听"
                            }
                        } else {
                            // 非试听模式
                            when (currentPlayable.getType()) {
                                4098 -> "试听音频播放完成"
                                else -> "试听播放完成"
                            }
                        }
                    } else {
                        "试听播放完成"
                    }
                }
                else -> "播放出错 (错误码: $what, $extra)"
            }
            // Logged with the raw what and extra so the mapped code sent to the page can be
            // matched back to the player values.
            Logger.e("AudioBridgeModule", "播放错误: $errorMessage, what=$what, extra=$extra")
            // The page receives only the mapped code and the current track; the message built
            // above is not included.
            notifyTrackStreamErrorEvent(errorCode)
        }

        override fun onListCompletion() {
            // Only onPlaylistCompleted is sent; no onPlaybackStateUpdated follows it, unlike
            // single-track completion.
            notifyPlaybackListCompleted()
        }

        override fun onTrackBuffering(percent: Int) {
            // The percent is passed through unchanged; notifyBufferingUpdate turns a delivery
            // failure into an error event with code 2009.
            notifyBufferingUpdate(percent)
        }

        // The listener's percent argument is not forwarded; the page gets seconds, and
        // notifyPlaybackProgressUpdate computes its own fraction from them.
        override fun onTrackProgress(percent: Int, progress: Int) {
            // progress 是秒，时长由毫秒换算为秒
            val duration = playerManager.getCurrentPlayDuration() / 1000
            // progress is already in seconds, so with duration 125 a progress of 30 gives a
            // fraction of 0.24 downstream.
            val position = progress.toLong()
            notifyPlaybackProgressUpdate(position, duration.toLong())
        }
        
        override fun onTrackChanged(playable: Playable, isPrepare: Boolean) {
            // Sends the "changed" action together with the new playable, which also produces an
            // onPlaybackStateUpdated event.
            notifyPlaybackChanged("changed", playable)
            
            // 释放全局播放完成守卫，允许新的播放完成处理
            PlayerCompletionGuard.release()
            
            // Releasing here is what frees the guard held since a successful onTrackCompletion,
            // letting the next natural completion be processed.
            Logger.d("AudioBridgeModule", "音频切换，释放完成处理守卫")
        }
    }

    /**
     * 处理获取专辑排序
     */
    private fun handleGetAlbumSort(params: JSONObject, callback: JSBridgeCallback) {
        // A missing albumId becomes an empty string and is rejected with 1004 before any coroutine
        // starts.
        val albumId = params.optString("albumId", "")
        Logger.d("AudioBridgeModule", "getAlbumSort called with albumId: $albumId")
        
        if (albumId.isEmpty()) {
            callback.onError(1004, "专辑ID不能为空")
            return
        }

        // The stored sort flag is returned together with the albumId that was asked for.
        MainScope().launch {
            try {
                val isAsc = albumSortManager.getAlbumSort(albumId)
                
                val result = mapOf(
                    "albumId" to albumId,
                    "isAsc" to isAsc
                )
                // The result reflects only what albumSortManager has stored for this id.
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "获取专辑排序失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取专辑排序失败: "), callback, 2006)
            }
        }
    }

    /**
     * 处理获取当前播放信息
     * 当前有播放项时加入最近播放缓存，否则返回最近一条播放记录
     */
    private fun handleGetCurrentPlayable(callback: JSBridgeCallback) {
        // Reading the current playable also records it in the recent-track cache on every call, so
        // this query has a write side effect.
        Logger.d("AudioBridgeModule", "getCurrentPlayable called")

        MainScope().launch {
            try {
                // 获取当前播放项
                val currentPlayable = playerManager.getCurrentPlayable()
                
                // 如果当前有播放项，缓存它
                val result = if (currentPlayable != null) {
                    // Adding happens before the result is sent, so the cache already holds this
                    // track when the page receives it.
                    cacheManager.addRecentTrack(currentPlayable)
                    currentPlayable
                } else {
                    // 如果当前没有播放项，尝试返回缓存的播放记录
                    val recentTracks = cacheManager.getRecentTracks()
                    // With nothing playing, the first entry of the recent list is returned, which
                    // the code treats as the newest.
                    if (recentTracks.isNotEmpty()) {
                        recentTracks[0] // 返回最新的播放记录
                    } else {
                        // With an empty recent list the page receives onSuccess with null rather
                        // than an error.
                        null
                    }
                }
                
                // The value may be a live playable, a cached record or null, and all three go
                // through onSuccess.
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "获取当前播放信息失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取播放信息失败: "), callback, 2006)
            }
        }
    }

    /**
     * 处理获取播放列表信息
     */
    private fun handleGetPlaylistInfo(callback: JSBridgeCallback) {
        // All values come from the player's current page; hasPreviousPage is true for any in-page
        // position other than 0, whatever page is loaded.
        Logger.d("AudioBridgeModule", "getPlaylistInfo called")

        MainScope().launch {
            try {
                // 构建结果
                val result = mapOf(
                    "currentPosition" to playerManager.getCurrentPosition(),
                    "playlistSize" to playerManager.getPlaylistSize(),
                    "hasNextPage" to (playerManager.getNextPlayable() != null),
                    "hasPreviousPage" to (playerManager.getCurrentPosition() != 0),
                    "playMode" to playerManager.getPlaybackMode().name
                )
                
                // playMode is sent as the enum constant's name, not as a number.
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "获取播放列表信息失败", e)
                // Failures here use code 2024, the same code getPlaylist uses.
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取播放列表信息失败: "), callback, 2024)
            }
        }
    }

    /**
     * 处理获取跳过片头片尾设置
     */
    private fun handleGetSkipPlay(params: JSONObject, callback: JSBridgeCallback) {
        // Rejected with 1004 before launching when albumId is absent or empty.
        val albumId = params.optString("albumId", "")
        Logger.d("AudioBridgeModule", "getSkipPlay called with albumId: $albumId")
        
        if (albumId.isEmpty()) {
            callback.onError(1004, "albumId不能为空")
            return
        }
        
        MainScope().launch {
            try {
                // 从SkipPlayManager获取跳过片头片尾设置
                val skipPlayInfo = skipPlayManager.getSkipPlayInfo(albumId)
                
                // 构建返回结果
                val result = mapOf(
                    "albumId" to skipPlayInfo.albumId,
                    "skipBeginning" to skipPlayInfo.skipBeginning,
                    "skipEnding" to skipPlayInfo.skipEnding
                )
                
                // Both skip values are returned as stored by SkipPlayManager.
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "获取跳过片头片尾设置失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取跳过片头片尾设置失败: "), callback, 2006)
            }
        }
    }

    /**
     * 处理获取播放速度
     */
    private fun handleGetSpeed(callback: JSBridgeCallback) {
        // The native playback gate is checked first; when it blocks, the callback gets the gate's
        // code and message and nothing else runs.
        Logger.d("AudioBridgeModule", "getSpeed called")
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        MainScope().launch {
            try {
                // Returns the speed currently set on the player, not a stored per-album or global
                // setting.
                val speed = playerManager.getSpeed()
                callback.onSuccess(speed)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "获取播放速度失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取播放速度失败: "), callback, 2006)
            }
        }
    }

    /**
     * 处理获取播放速度设置
     * - 专辑启用了专属倍速且不为1.0时，返回专属倍速
     * - 否则返回全局倍速
     * 
     * @param params 包含albumId字段的参数对象
     * @param callback 回调函数，用于返回播放速度设置结果
     */
    private fun handleGetPlaybackSpeed(params: JSONObject, callback: JSBridgeCallback) {
        // The gate check happens before albumId validation, so a blocked gate wins over a missing
        // albumId.
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }
        val albumId = params.optString("albumId", "")
        Logger.d("AudioBridgeModule", "getPlaybackSpeed called with albumId: $albumId")
        
        if (albumId.isEmpty()) {
            callback.onError(1004, "albumId不能为空")
            return
        }
        
        MainScope().launch {
            try {
                val speedInfo = playbackSpeedManager.getPlaybackSpeedInfo(albumId)
                // An album-specific rate counts only when it is enabled and differs from 1.0; for
                // example useCurrentAlbum true with rate 1.5 returns 1.5, while rate 1.0 returns
                // the global PlayerSetting speed.
                val effectiveSpeed =  if (speedInfo.useCurrentAlbum && speedInfo.rate != 1.0f) {
                        // 使用当前专辑配置且设置了专属倍速，返回专属倍速
                        speedInfo.rate
                } else {
                        // 使用全局配置或专属倍速为默认值(1.0)，返回全局倍速
                        PlayerSetting.getInstance(com.galnevex.businesssdk.BusinessSDK.context).getSpeed()
                    }
                // rate is sent as a string of the effective speed, while useCurrentAlbum reports
                // the stored flag even when the global speed was chosen.
                val result = mapOf(
                    "rate" to effectiveSpeed.toString(),  // 有效倍速
                    "albumId" to speedInfo.albumId,
                    "useCurrentAlbum" to speedInfo.useCurrentAlbum
                )
                Logger.d("AudioBridgeModule", 
                "getPlaybackSpeed返回: albumId=$albumId, effectiveRate=$effectiveSpeed, " + "useCurrentAlbum=${speedInfo.useCurrentAlbum}")
                // A reply with useCurrentAlbum true and a rate equal to the global speed is
                // possible when the stored album rate is 1.0.
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "获取播放速度设置失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取播放速度设置失败: "), callback, 2006)
            }
        }
    }

    /**
     * 处理获取音量
     */
    private fun handleGetVolume(callback: JSBridgeCallback) {
        // Gate-checked like the other player operations before reading the volume.
        Logger.d("AudioBridgeModule", "getVolume called")
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        MainScope().launch {
            try {
                // Returns whatever the player reports; setVolume always writes the same value to
                // both channels.
                val volume = playerManager.getVolume()
                callback.onSuccess(volume)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "获取音量失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取音量失败: "), callback, 2006)
            }
        }
    }

    /**
     * 处理检查是否有上一首或下一首
     * 有专辑信息时结合专辑排序和全局位置判断
     */
    private fun handleHasPreAndNextTrack(callback: JSBridgeCallback) {
        // Not gate-checked and does not notify the timer; it only reads player, sort and page
        // state.
        MainScope().launch {
            try {
                // 获取当前播放项
                val currentPlayable = playerManager.getCurrentPlayable()
                val currentAlbumId = currentPlayable?.getAlbumId()
                
                // 获取播放列表信息
                val currentPosition = playerManager.getCurrentPosition()
                // playlistSize is the size of the loaded page, used only by the page-local
                // fallbacks.
                val playlistSize = playerManager.getPlaylistSize()
                
                // 检查是否有上一首或下一首（first: 上一首, second: 下一首）
                val result = if (currentAlbumId != null) {
                    // 获取专辑排序设置
                    val isAsc = albumSortManager.getAlbumSort(currentAlbumId)
                    
                    // 获取PlaylistPage中的总数进行更精确的判断
                    val totalCount = getTotalCountFromPlayer()
                    
                    // A total of 0 or below means no page information, so prev exists when not at
                    // index 0 and next exists when not on the last in-page index.
                    if (totalCount <= 0) {
                        Pair(currentPosition > 0, currentPosition < playlistSize - 1)
                    } else if (isAsc) {
                        // 升序逻辑
                        // 获取全局位置
                        val globalPosition = getCurrentGlobalPosition()
                        // Ascending example: totalCount 45 and global position 44 give hasPrev
                        // true and hasNext false.
                        Pair(
                            globalPosition > 0,  // 是否有上一首
                            globalPosition < totalCount - 1  // 是否有下一首
                        )
                    } else if (!isAsc) {
                        // 降序逻辑：上一首朝全局位置增大方向，下一首朝减小方向
                        // 获取全局位置
                        val globalPosition = getCurrentGlobalPosition()
                        // In descending order previous moves toward higher global positions, so
                        // global position 0 with totalCount 45 gives hasPrev true and hasNext
                        // false.
                        Pair(
                            globalPosition < totalCount - 1,  // 是否有上一首
                            globalPosition > 0  // 是否有下一首
                        )
                    } else {
                        // 不可达，但为了完整性保留
                        Pair(currentPosition > 0, currentPosition < playlistSize - 1)
                    }
                } else {
                    // 无法确定排序方式时，使用默认逻辑
                    Pair(currentPosition > 0, currentPosition < playlistSize - 1)
                }
                
                // 构建结果
                val jsonResult = mapOf(
                    "hasNextTrack" to result.second,
                    "hasPrevTrack" to result.first
                )
                
                // The reply holds only the two flags, with no position or count.
                callback.onSuccess(jsonResult)
            } catch (e: Exception) {
                // Failures are reported with code 2006.
                Logger.e("AudioBridgeModule", "获取播放列表信息失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取播放列表信息失败: "), callback, 2006)
            }
        }
    }

    /**
     * 处理播放状态查询
     */
    private fun handleIsPlaying(callback: JSBridgeCallback) {
        // Not gate-checked, so the page can query state even while native playback operations are
        // rejected.
        Logger.d("AudioBridgeModule", "isPlaying被调用")
        
        // 使用协程异步获取播放状态
        MainScope().launch {
            // The status check and the reply are left to IsPlayingStatusTask, which gets the
            // callback and this module.
            IsPlayingStatusTask(callback, this@AudioBridgeModule).run()
        }
    }

    /**
     * 处理播放下一首
     */
    private fun handleNext(callback: JSBridgeCallback) {
        // Returns at once when the gate rejects, before the timer is told of a manual action.
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        MainScope().launch {
            try {
                // Tells the sleep timer about the manual skip before any track change is made.
                notifyUserManualOperation()
                
                // 获取当前播放项
                val currentPlayable = playerManager.getCurrentPlayable()
                val currentAlbumId = currentPlayable?.getAlbumId()
                
                // 获取播放列表信息
                val currentPosition = playerManager.getCurrentPosition()
                val playlistSize = playerManager.getPlaylistSize()
                
                // 根据排序设置执行播放操作
                if (currentAlbumId != null) {
                    // 获取专辑排序设置
                    val isAsc = albumSortManager.getAlbumSort(currentAlbumId)
                    Logger.d("AudioBridgeModule", "  - isAsc: $isAsc")
                    
                    // Ascending order moves toward higher indexes; only the last in-page slot
                    // needs page logic.
                    if (isAsc) {
                        // 升序逻辑：下一首是+1，到达末尾时跳转到下一页
                        if (currentPosition >= playlistSize - 1) {
                            // 到达当前页末尾，检查是否还有下一页
                            val totalCount = getTotalCountFromPlayer()
                            val globalPosition = getCurrentGlobalPosition()
                            
                            if (globalPosition < totalCount - 1) {
                                // 还有下一页，加载下一页并播放第一首
                                loadNextPageAndPlayFirst(currentAlbumId, callback)
                                // Returning here skips the onSuccess below; the callback goes to
                                // the next-page handlers instead.
                                return@launch // 异步处理，直接返回
                            } else {
                                // 已经是最后一首
                                callback.onError(2003, "已经是最后一首")
                                return@launch
                            }
                        } else {
                            // 不是末尾，直接调用原生next()方法
                            playerManager.next()
                        }
                    } else if (!isAsc) {
                        // 降序逻辑：下一首是-1，到达开头时跳转到上一页
                        if (currentPosition <= 0) {
                            // 到达当前页开头，获取全局位置来判断是否确实在最前面
                            val globalPosition = getCurrentGlobalPosition()

                            // A global position above 0 at in-page index 0 means earlier pages
                            // exist, for example page 2 position 0 gives global 20.
                            if (globalPosition > 0) {
                                // 还有上一页，加载上一页并播放最后一首
                                loadPreviousPageAndPlayLast(currentAlbumId, callback)
                                return@launch // 异步处理，直接返回
                            } else {
                                // 已经是第一首
                                callback.onError(2003, "已经是第一首")
                                return@launch
                            }
                        } else {
                            // 不是开头，直接调用原生prev()方法
                            playerManager.prev()
                        }
                    } else {
                        // 不可达，默认调用原生next()
                        playerManager.next()
                    }
                } else {
                    // 无法确定排序方式时，使用默认逻辑
                    playerManager.next()
                }
                
                // Reached only after a synchronous in-page move; page loads and boundary errors
                // returned earlier.
                callback.onSuccess(mapOf("status" to "next"))
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "播放下一首失败", e)
                // Exceptions inside the coroutine are reported with code 2003.
                BridgeErrorReporter.report(e, StringBuilderFactory.create("播放下一首失败: "), callback, 2003)
            }
        }
    }

    /**
     * 加载下一页并播放第一首
     */
    private fun loadNextPageAndPlayFirst(albumId: String, callback: JSBridgeCallback) {
        // Requests page current + 1 with count 20, matching the page size used in
        // getCurrentGlobalPosition; with the default page 1 this requests page 2.
        try {
            val nextPageIndex = getCurrentPageIndex() + 1

            val currentPlayable = playerManager.getCurrentPlayable()
            // listenPackageId is read from the current playable's extras rather than from
            // currentListenPackageId, and becomes empty when absent.
            val listenPackageId = currentPlayable?.getExtraString("listenPackageId") ?: ""
            
            // 获取用户ID
            val uid = UserManager.getInstance().getUid()
            // An empty or null user id is sent as "0"; a non-numeric albumId becomes 0L through
            // toLongOrNull.
            val finalUid = if (uid.isNullOrEmpty()) {
                "0"
            } else {
                uid
            }
            
            // 使用TrackRepository查询下一页数据
            com.galnevex.businesssdk.network.repository.TrackRepository
                .queryTracks(
                    albumId = albumId.toLongOrNull() ?: 0L,
                    page = nextPageIndex,
                    count = 20,
                    recordId = 0L,
                    uid = finalUid.toLong()
                )
                .compose(com.galnevex.businesssdk.player.util.RxHelper.threadScheduler())
                .subscribe(NextPageFirstPlayHandler(callback, 20, nextPageIndex, albumId, this, listenPackageId),
                    NextPageFirstPlayError(callback))
        } catch (e: Exception) {
            // Exceptions thrown before subscription, such as during parameter preparation, are
            // reported with code 2003 and the formatted log text.
            BridgeErrorReporter.report(e, LogMessageFormatter.format("AudioBridgeModule", "加载下一页异常", e, "操作异常: "), callback, 2003)
        }
    }

    /**
     * 加载上一页并播放最后一首
     */
    private fun loadPreviousPageAndPlayLast(albumId: String, callback: JSBridgeCallback) {
        try {
            // Page numbering starts at 1, so from page 1 the computed value 0 fails the check and
            // error 2004 is returned.
            val previousPageIndex = getCurrentPageIndex() - 1
            if (previousPageIndex > 0) {
                // 从当前播放项获取listenPackageId，然后查询前一页数据并播放
                val currentPlayable = playerManager.getCurrentPlayable()
                // Same source for listenPackageId as in loadNextPageAndPlayFirst, with an empty
                // string when missing.
                val listenPackageId = currentPlayable?.getExtraString("listenPackageId") ?: ""
                
                // 获取用户ID
                val uid = UserManager.getInstance().getUid()
                // Same user id fallback as the next-page path: empty or null becomes "0".
                val finalUid = if (uid.isNullOrEmpty()) {
                    "0"
                } else {
                    uid
                }
                
                // 使用TrackRepository查询前一页数据
                com.galnevex.businesssdk.network.repository.TrackRepository
                    .queryTracks(
                        albumId = albumId.toLongOrNull() ?: 0L,
                        page = previousPageIndex,
                        count = 20,
                        recordId = 0L,
                        uid = finalUid.toLong()
                    )
                    .compose(com.galnevex.businesssdk.player.util.RxHelper.threadScheduler())
                    .subscribe(PreviousPageLastPlayHandler(callback, 20, previousPageIndex, albumId, this, listenPackageId),
                        PreviousPageLastPlayError(callback))
            } else {
                // Also reached when the page is unknown, since getCurrentPageIndex then returns 1.
                callback.onError(2004, "已经是第一页")
            }
        } catch (e: Exception) {
            // Synchronous failures on this path are reported with code 2004.
            BridgeErrorReporter.report(e, LogMessageFormatter.format("AudioBridgeModule", "加载上一页异常", e, "操作异常: "), callback, 2004)
        }
    }

    /**
     * 处理播放器控制 - 暂停
     */
    private fun handlePause(callback: JSBridgeCallback) {
        // Gate-checked before pausing; the reply is sent only after playerManager.pause returns.
        Logger.d("AudioBridgeModule", "pause called")
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        MainScope().launch {
            try {
                playerManager.pause()
                // The page also gets onPlaybackPaused through the listener if the player reports
                // the pause.
                callback.onSuccess(mapOf("status" to "paused"))
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "暂停播放失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("暂停播放失败: "), callback, 2001)
            }
        }
    }

    /**
     * 处理播放内容
     * 解析traceConfig并设置到PlayTraceHelper，记录listenPackageId后开始播放
     */
    private fun handlePlayContent(params: JSONObject, callback: JSBridgeCallback) {
        // The gate check is inside the try, so any exception from it is reported as a parsing
        // error with 2013.
        Logger.d("AudioBridgeModule", "playContent called with params: $params")

        try {
            if (rejectIfNativePlaybackBlocked(callback)) {
                return
            }

            val albumId = params.optString("albumId", "")
            val trackId = params.optString("trackId", "")
            val listenPackageId = params.optString("listenPackageId", "")
            // breakSecond defaults to 0.0 and is passed unchanged to PlayContentTask.
            val breakSecond = params.optDouble("breakSecond", 0.0)

            // 处理traceConfig
            val traceConfigJson = params.optJSONObject("traceConfig")
            val traceConfig = mutableMapOf<String, String>()
            if (traceConfigJson != null) {
                // Every traceConfig value is read with optString, so non-string values are stored
                // as their string form.
                val keys = traceConfigJson.keys()
                while (keys?.hasNext() == true) {
                    val key = keys.next()
                    val value = traceConfigJson.optString(key, "")
                    traceConfig[key] = value
                }
            }
            
            // 设置全局traceConfig，供事件打点使用
            PlayTraceHelper.setTraceConfig(traceConfig)


            // Missing or empty albumId is rejected with 2013, the same code used for parse
            // failures.
            if (albumId.isEmpty()) {
                callback.onError(2013, "专辑ID不能为空")
                return
            }

            Logger.d("AudioBridgeModule", "开始播放内容: albumId=$albumId, trackId=$trackId, listenPackageId=$listenPackageId, breakSecond=$breakSecond, traceConfig=$traceConfigJson")
            
            // 存储listenPackageId供后续使用
            currentListenPackageId = listenPackageId
            
            // 使用播放内容任务函数处理播放
            MainScope().launch {
                // currentListenPackageId is stored before launching, so playlist error callbacks
                // during this task report the new package id.
                PlayContentTask(albumId, trackId, listenPackageId, this@AudioBridgeModule, callback, breakSecond).run()
            }
        } catch (e: Exception) {
            // Only synchronous failures reach this catch; errors inside the launched task are left
            // to PlayContentTask.
            BridgeErrorReporter.report(e, com.galnevex.businesssdk.fragment.bridge.LogMessageFormatter.format("AudioBridgeModule", "解析内容数据出错", e, "解析内容数据出错: "), callback, 2013)
        }
    }

    /**
     * 处理定时停止播放
     * 只处理提供的参数，未提供的参数为null
     */
    private fun handlePlayerTimedStop(params: JSONObject, callback: JSBridgeCallback) {
        // Every timer field is optional; a missing key becomes null so only supplied fields are
        // validated and passed on.
        Logger.d("AudioBridgeModule", "playerTimedStop called with params: $params")

        MainScope().launch {
            try {
                // 通知定时器管理器用户有手动操作
                notifyUserManualOperation()
                
                // 提取参数，支持null值
                val episodes = if (params.has("episodes")) params.getInt("episodes") else null
                // getInt and getBoolean throw on values of the wrong type, which ends in the catch
                // with code 2023.
                val sleepStyleValue = if (params.has("sleepStyle")) params.getInt("sleepStyle") else null
                val second = if (params.has("second")) params.getInt("second") else null
                val playStopEpisodes = if (params.has("playStopEpisodes")) params.getBoolean("playStopEpisodes") else null
                val isOpen = if (params.has("isOpen")) params.getBoolean("isOpen") else null

                // 转换sleepStyle参数
                val sleepStyle = sleepStyleValue?.let { PlayerSleepStyle.fromValue(it) }

                Logger.d("AudioBridgeModule", "定时停止部分更新: episodes=$episodes, sleepStyle=$sleepStyle, second=$second, playStopEpisodes=$playStopEpisodes, isOpen=$isOpen")

                // 参数校验 - 只校验提供的参数
                if (sleepStyle != null && isOpen == true) {
                    if (PlayerSleepStyle.isTimeStyle(sleepStyle)) {
                        val finalSecond = when (sleepStyle) {
                            // The custom style takes its length from second, with a missing value
                            // treated as 0 and rejected.
                            PlayerSleepStyle.CUSTOM_MINS -> {
                                val customSecond = second ?: 0
                                if (customSecond <= 0) {
                                    callback.onError(1004, "自定义时间必须大于0秒")
                                    return@launch
                                }
                                customSecond
                            }
                            else -> PlayerSleepStyle.getMinutes(sleepStyle) * 60
                        }
                        // 对于时间定时样式，验证时长限制
                        if (finalSecond > 7200) { // 限制2小时
                            callback.onError(1004, "定时时间不能超过2小时")
                            return@launch
                        }
                    } else if (PlayerSleepStyle.isEpisodeStyle(sleepStyle)) {
                        // Episode styles use the given episodes count, or the style's preset when
                        // none was sent.
                        val finalEpisodes = episodes ?: PlayerSleepStyle.getEpisodes(sleepStyle)
                        if (finalEpisodes <= 0) {
                            callback.onError(1004, "集数必须大于0")
                            return@launch
                        }
                    } else if (sleepStyle != PlayerSleepStyle.NONE) {
                        // 只有非NONE的样式才校验
                        callback.onError(1004, "不支持的定时样式: $sleepStyle")
                        return@launch
                    }
                }
                // These bounds apply whenever second is present, even with isOpen false or no
                // style, so second 0 is always rejected.
                if (second != null && (second <= 0 || second > 7200)) {
                    callback.onError(1004, "自定义时间必须在1-7200秒之间")
                    return@launch
                }
                // episodes must be between 1 and 10 whenever it is sent.
                if (episodes != null && (episodes <= 0 || episodes > 10)) {
                    callback.onError(1004, "集数必须在1-10之间")
                    return@launch
                }


                // 智能判断开关状态：根据参数来确定是否应该启用定时器
                val shouldEnableTimer = if (isOpen != null) {
                    // 如果明确指定了isOpen参数，直接使用
                    isOpen
                } else {
                    // 如果没有指定isOpen参数，根据其他参数智能判断
                    when {
                        // 如果指定了非NONE的定时模式，则启用
                        sleepStyle != null && sleepStyle != PlayerSleepStyle.NONE -> true
                        // 如果指定了自定义时间，则启用
                        second != null && second > 0 -> true
                        // 如果指定了集数，则启用
                        episodes != null && episodes > 0 -> true
                        // 其他情况不指定开关状态
                        else -> null
                    }
                }
                
                // With only playStopEpisodes sent, every branch fails and null is passed as
                // newIsOpen.
                Logger.d("AudioBridgeModule", "智能判断定时器开关: shouldEnableTimer=$shouldEnableTimer")

                // 更新定时器状态
                timerManager.updateTimerState(
                    newSleepStyle = sleepStyle,
                    newSecond = second,
                    newEpisodes = episodes,
                    newPlayStopEpisodes = playStopEpisodes,
                    newIsOpen = shouldEnableTimer
                )

                // 获取更新后的状态
                val latestTimerState = timerManager.getTimerState()
                // The reply is read back from the timer after the update, so it shows remaining
                // seconds and episodes rather than the values requested.
                val result = mapOf(
                    "sleepStyle" to latestTimerState.sleepStyle.value,
                    "second" to latestTimerState.remainingSeconds,
                    "playStopEpisodes" to latestTimerState.playStopEpisodes,
                    "episodes" to latestTimerState.remainingEpisodes,
                    "isOpen" to latestTimerState.isOpen
                )
                Logger.d("AudioBridgeModule", "定时停止部分更新成功: $result")
                
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "设置定时停止失败", e)
                // Any exception, including type errors in the parameters, is reported with code
                // 2023.
                BridgeErrorReporter.report(e, StringBuilderFactory.create("设置定时停止失败: "), callback, 2023)
            }
        }
    }

    /**
     * 处理播放上一首
     */
    private fun handlePrev(callback: JSBridgeCallback) {
        // Mirrors handleNext with directions swapped; boundary errors here use code 2004.
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        MainScope().launch {
            try {
                // The timer is told of the manual skip before the move, as in handleNext.
                notifyUserManualOperation()
                
                // 获取当前播放项
                val currentPlayable = playerManager.getCurrentPlayable()
                val currentAlbumId = currentPlayable?.getAlbumId()
                
                // 获取播放列表信息
                val currentPosition = playerManager.getCurrentPosition()
                val playlistSize = playerManager.getPlaylistSize()
                
                // 根据排序设置执行播放操作
                if (currentAlbumId != null) {
                    // 获取专辑排序设置
                    val isAsc = albumSortManager.getAlbumSort(currentAlbumId)
                    Logger.d("AudioBridgeModule", "  - isAsc: $isAsc")
                    
                    // Ascending previous moves to the lower index, so in-page index 0 is the
                    // boundary.
                    if (isAsc) {
                        // 升序逻辑：上一首是-1，到达开头时跳转到上一页
                        if (currentPosition <= 0) {
                            // 到达当前页开头，获取全局位置来判断是否确实在最前面
                            val globalPosition = getCurrentGlobalPosition()
                            // Example: page 3 position 0 gives global 40, so page 2 is loaded and
                            // its last track played.
                            if (globalPosition > 0) {
                                // 还有上一页，加载上一页并播放最后一首
                                loadPreviousPageAndPlayLast(currentAlbumId, callback)
                                return@launch // 异步处理，直接返回
                            } else {
                                // 已经是第一首
                                callback.onError(2004, "已经是第一首")
                                return@launch
                            }
                        } else {
                            // 不是开头，直接调用原生prev()方法
                            playerManager.prev()
                        }
                    } else if (!isAsc) {
                        // 降序逻辑：上一首是+1，到达末尾时跳转到下一页
                        if (currentPosition >= playlistSize - 1) {
                            // 到达当前页末尾，检查是否还有下一页
                            val totalCount = getTotalCountFromPlayer()
                            val globalPosition = getCurrentGlobalPosition()
                            // Example: global 59 with totalCount 60 fails the check and the reply
                            // is "已经是最后一首".
                            if (globalPosition < totalCount - 1) {
                                // 还有下一页，加载下一页并播放第一首
                                loadNextPageAndPlayFirst(currentAlbumId, callback)
                                return@launch // 异步处理，直接返回
                            } else {
                                // 已经是最后一首
                                callback.onError(2004, "已经是最后一首")
                                return@launch
                            }
                        } else {
                            // 不是末尾，降序模式下调用原生next()方法
                            playerManager.next()
                        }
                    } else {
                        // 不可达，默认调用原生prev()
                        playerManager.prev()
                    }
                } else {
                    // 无法确定排序方式时，使用默认逻辑
                    playerManager.prev()
                }
                
                // Sent only after an in-page move; page loads reply through their own handlers.
                callback.onSuccess(mapOf("status" to "prev"))
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "播放上一首失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("播放上一首失败: "), callback, 2004)
            }
        }
    }

    /**
     * 处理恢复播放
     */
    private fun handleResume(callback: JSBridgeCallback) {
        // The gate check runs before the coroutine, like the other playback commands.
        Logger.d("AudioBridgeModule", "resume called")
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        MainScope().launch {
            try {
                // 检查是否已经在播放
                if (!playerManager.isPlayDuration()) {
                    playerManager.play()
                }
                // "resumed" is sent in both cases, so the reply does not tell whether play was
                // actually called.
                callback.onSuccess(mapOf("status" to "resumed"))
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "恢复播放失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("恢复播放失败: "), callback, 2011)
            }
        }
    }

    /**
     * 处理播放位置跳转
     */
    private fun handleSeekTo(params: JSONObject, callback: JSBridgeCallback) {
        // The duration parameter is a position in seconds, read as 0 when missing.
        val duration = params.optLong("duration", 0)
        Logger.d("AudioBridgeModule", "seekTo called with duration: $duration")
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        MainScope().launch {
            try {
                // duration是秒，转换为毫秒
                val positionMs = duration.toInt() * 1000
                playerManager.seekTo(positionMs)
                // Success is reported once seekTo returns; progress events come later through the
                // listener.
                callback.onSuccess(mapOf("success" to true))
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "跳转播放位置失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("跳转播放位置失败: "), callback, 2002)
            }
        }
    }

    /**
     * 处理设置专辑排序
     */
    private fun handleSetAlbumSort(params: JSONObject, callback: JSBridgeCallback) {
        // isAsc defaults to true when the key is missing, so an empty request sets ascending
        // order.
        val albumId = params.optString("albumId", "")
        val isAsc = params.optBoolean("isAsc", true)
        Logger.d("AudioBridgeModule", "setAlbumSort called with albumId: $albumId, isAsc: $isAsc")
        
        if (albumId.isEmpty()) {
            callback.onError(1004, "专辑ID不能为空")
            return
        }

        MainScope().launch {
            try {
                // 使用AlbumSortManager保存专辑排序设置
                albumSortManager.setAlbumSort(albumId, isAsc)
                
                Logger.d("AudioBridgeModule", "专辑排序设置已保存: albumId=$albumId, isAsc=$isAsc")
                
                val result = mapOf(
                    "albumId" to albumId,
                    "isAsc" to isAsc
                )
                // The reply echoes the requested values rather than reading them back.
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "设置专辑排序失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("设置专辑排序失败: "), callback, 2023)
            }
        }
    }

    /**
     * 处理设置播放速度
     * - apply=true且useCurrentAlbum=true：保存该专辑的专属倍速，若正在播放该专辑则立即应用
     * - apply=true且useCurrentAlbum=false：设置全局倍速，清除当前播放专辑的专属倍速并立即应用
     * - apply=false：只设置当前播放倍速，不修改缓存配置
     * 
     * @param params 包含rate、albumId、useCurrentAlbum和apply字段的参数对象
     * @param callback 回调函数，用于返回播放速度设置结果
     */
    private fun handleSetPlaybackSpeed(params: JSONObject, callback: JSBridgeCallback) {
        // rate defaults to 1.0, useCurrentAlbum to true and apply to false.
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }
        val rate = params.optDouble("rate", 1.0).toFloat()
        val albumId = params.optString("albumId", "")
        val useCurrentAlbum = params.optBoolean("useCurrentAlbum", true)
        val apply = params.optBoolean("apply", false)
        Logger.d("AudioBridgeModule", "setPlaybackSpeed called with rate: $rate, albumId: $albumId, useCurrentAlbum: $useCurrentAlbum, apply: $apply")
        
        // Accepted rates are above 0 and at most 3.0, so 0.0 is rejected and 3.0 accepted.
        if (rate <= 0.0f || rate > 3.0f) {
            callback.onError(2014, "播放速度必须在0.0-3.0范围内")
            return
        }
        
        // albumId is required even in the apply=false branch, which does not use it.
        if (albumId.isEmpty()) {
            callback.onError(1004, "albumId不能为空")
            return
        }
        
        MainScope().launch {
            try {
                // 检查当前播放项是否有专辑ID
                val currentPlayable = playerManager.getCurrentPlayable()
                val currentAlbumId = currentPlayable?.getAlbumId()
                
                // 核心逻辑：
                // 1. apply=true时修改缓存中的配置值：
                //    useCurrentAlbum=true时保存专辑专属倍速，useCurrentAlbum=false时保存全局默认倍速
                // 2. apply=false时，只影响当前播放速度，不修改任何缓存配置
                if (apply) {
                    // Mode A stores the album's own rate; the player changes only if that album is
                    // the one playing now.
                    if (useCurrentAlbum) {
                        // 模式A：apply=true, useCurrentAlbum=true
                        // 更新缓存中该专辑的专属倍速
                        playbackSpeedManager.setPlaybackSpeed(albumId, rate, useCurrentAlbum = true)
                        Logger.d("AudioBridgeModule", "apply=true, useCurrentAlbum=true, 已保存专辑 $albumId 的专属倍速设置: $rate")

                        // 如果当前播放项是指定专辑，立即应用专属倍速
                        if (currentAlbumId == albumId) {
                            playerManager.setSpeed(rate)
                            notifyPlaybackSpeedChanged(rate)
                            Logger.d("AudioBridgeModule", "当前播放专辑匹配，立即应用专辑专属倍速: $rate")
                        }
                    } else {
                        // 模式B：apply=true, useCurrentAlbum=false
                        // 更新全局配置，并对当前播放专辑清除专属设置后立即应用
                        val playerSetting = PlayerSetting.getInstance(com.galnevex.businesssdk.BusinessSDK.context)
                        // Mode B writes the global default speed first; playback changes only if
                        // there is a current album.
                        playerSetting.setSpeed(rate)
                        Logger.d("AudioBridgeModule", "apply=true, useCurrentAlbum=false, 已设置全局倍速: $rate")

                        // 清除当前专辑的专属倍速设置（让它使用全局配置）
                        if (currentAlbumId != null) {
                            val currentInfo = playbackSpeedManager.getPlaybackSpeedInfo(currentAlbumId)
                            // The album's own setting is cleared only when it is enabled and not
                            // 1.0, the same test handleGetPlaybackSpeed uses to pick an album
                            // rate.
                            if (currentInfo.useCurrentAlbum && currentInfo.rate != 1.0f) {
                                // 清除专属设置，让当前专辑使用全局配置
                                playbackSpeedManager.clearPlaybackSpeed(currentAlbumId)
                                Logger.d("AudioBridgeModule", "已清除专辑 $currentAlbumId 的专属倍速设置，应用全局倍速: $rate")
                            }

                            // 立即应用全局倍速
                        playerManager.setSpeed(rate)
                        notifyPlaybackSpeedChanged(rate)
                            Logger.d("AudioBridgeModule", "已应用全局倍速: $rate")
                        }
                    }
                } else {
                    // apply=false的情况：只影响当前播放速度，不修改任何缓存配置
                    playerManager.setSpeed(rate, false)
                    notifyPlaybackSpeedChanged(rate)
                    Logger.d("AudioBridgeModule", "apply=false, 只设置当前播放倍速，不修改任何缓存配置: $rate")
                }
                
                // The reply echoes the request, with rate as a string, whichever branch ran.
                val result = mapOf(
                    "rate" to rate.toString(),
                    "albumId" to albumId,
                    "useCurrentAlbum" to useCurrentAlbum,
                    "apply" to apply
                )
                
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "设置播放速度失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("设置播放速度失败: "), callback, 2014)
            }
        }
    }

    /**
     * 处理设置跳过片头片尾
     */
    private fun handleSetSkipPlay(params: JSONObject, callback: JSBridgeCallback) {
        val albumId = params.optString("albumId", "")
        // Both skip lengths default to 0 and are checked before anything is written.
        val skipBeginning = params.optInt("skipBeginning", 0)
        val skipEnding = params.optInt("skipEnding", 0)
        Logger.d("AudioBridgeModule", "setSkipPlay called with albumId: $albumId, skipBeginning: $skipBeginning, skipEnding: $skipEnding")
        
        // 参数校验
        if (albumId.isEmpty()) {
            callback.onError(1004, "albumId不能为空")
            return
        }
        
        // 校验跳过时长范围
        if (skipBeginning < 0 || skipBeginning > 120) {
            callback.onError(1004, "skipBeginning必须在0-120秒范围内")
            return
        }
        
        if (skipEnding < 0 || skipEnding > 120) {
            callback.onError(1004, "skipEnding必须在0-120秒范围内")
            return
        }
        
        MainScope().launch {
            try {
                // 使用SkipPlayManager保存跳过设置
                skipPlayManager.setSkipPlay(albumId, skipBeginning, skipEnding)
                
                // 重新加载跳过设置到播放器中
                playerManager.reloadSkipSettings(albumId)
                
                val result = mapOf(
                    "albumId" to albumId,
                    "skipBeginning" to skipBeginning,
                    "skipEnding" to skipEnding
                )
                
                // Sent after both the save and the player reload have completed.
                callback.onSuccess(result)
                Logger.d("AudioBridgeModule", "专辑 $albumId 的跳过设置已保存: 片头=${skipBeginning}s, 片尾=${skipEnding}s")
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "设置跳过片头片尾失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("设置跳过片头片尾失败: "), callback, 2023)
            }
        }
    }

    /**
     * 处理设置播放器的音量，范围是0.0-1.0
     */
    private fun handleSetVolume(params: JSONObject, callback: JSBridgeCallback) {
        // The gate check runs before the volume is even parsed.
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        // Defaults to 1.0 when missing; values outside 0.0 to 1.0 are rejected with 2014, the same
        // code as an out-of-range speed.
        val volume = params.optDouble("volume", 1.0).toFloat()
        Logger.d("AudioBridgeModule", "setVolume called with volume: $volume")
        
        if (volume < 0.0f || volume > 1.0f) {
            callback.onError(2014, "音量值必须在0.0-1.0范围内")
            return
        }

        MainScope().launch {
            try {
                // The same value is set for both channels, then the page is told of the change
                // before the reply.
                playerManager.setVolume(volume, volume)
                notifyVolumeChanged(volume)
                callback.onSuccess(mapOf("volume" to volume))
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "设置音量失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("设置音量失败: "), callback, 2016)
            }
        }
    }

    /**
     * 处理设置是否显示悬浮播放器
     */
    private fun handleShowFloatingPlayer(params: JSONObject, callback: JSBridgeCallback) {
        // show defaults to false, so a request without it asks to hide the floating player.
        val showFloating = params.optBoolean("show", false)
        Logger.d("AudioBridgeModule", "showFloatingPlayer called with: $showFloating")
        // The Activity is resolved synchronously so a non-Activity context fails with 2022 before
        // any coroutine starts.
        val activity = findActivity(context)
        
        if (activity == null) {
            Logger.e("AudioBridgeModule", "showFloatingPlayer failed: context is not an Activity")
            callback.onError(2022, "当前上下文无法获取Activity，无法控制悬浮窗")
            return
        }

        MainScope().launch {
            // The show or hide and the reply are left to ShowFloatingPlayerTask, which also
            // receives this module.
            ShowFloatingPlayerTask(showFloating, activity, this@AudioBridgeModule, callback).run()
        }
    }

    /**
     * 处理播放器控制 - 停止
     */
    private fun handleStop(callback: JSBridgeCallback) {
        // Gate-checked like the other playback commands.
        Logger.d("AudioBridgeModule", "stop called")
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        MainScope().launch {
            try {
                playerManager.stop()
                
                // 清理 listenPackageId
                currentListenPackageId = ""
                Logger.d("AudioBridgeModule", "已清理listenPackageId")
                
                callback.onSuccess(mapOf("status" to "stopped"))
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "停止播放失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("停止播放失败: "), callback, 2005)
            }
        }
    }

    /**
     * 处理播放/暂停切换
     */
    private fun handleToggle(callback: JSBridgeCallback) {
        // Gate-checked; the reply "toggled" does not say which state the player ended in.
        Logger.d("AudioBridgeModule", "toggle called")
        if (rejectIfNativePlaybackBlocked(callback)) {
            return
        }

        MainScope().launch {
            try {
                playerManager.toggle()
                callback.onSuccess(mapOf("status" to "toggled"))
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "播放切换失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("播放切换失败: "), callback, 2000)
            }
        }
    }

    /**
     * Identifies this module to the bridge under the name AudioBridge.
     */
    override fun getModuleName(): String = "AudioBridge"

    /**
     * The list holds the same method names that handleCall dispatches.
     */
    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    /**
     * 处理播放列表获取请求
     */
    private fun handleGetPlaylist(callback: JSBridgeCallback) {
        // Not gate-checked; the player's list is passed straight to onSuccess.
        Logger.d("AudioBridgeModule", "getPlaylist called")

        MainScope().launch {
            try {
                val playlist = playerManager.getPlaylist()
                callback.onSuccess(playlist)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "获取播放列表失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取播放列表失败: "), callback, 2024)
            }
        }
    }

    /**
     * Every handler needs a callback, so a call without one is only logged and does nothing.
     */
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // 如果没有callback，该接口不支持同步调用
            if (callback == null) {
                Logger.e("AudioBridgeModule", "该接口只支持异步调用，请提供callback参数")
                return
            }

            // Each branch either answers synchronously or launches a coroutine that answers later.
            when (methodName) {
                "playContent" -> handlePlayContent(params, callback)
                "pause" -> handlePause(callback)
                "resume" -> handleResume(callback)
                "stop" -> handleStop(callback)
                "next" -> handleNext(callback)
                "prev" -> handlePrev(callback)
                "toggle" -> handleToggle(callback)
                "getCurrentPlayable" -> handleGetCurrentPlayable(callback)
                "getPlaylistInfo" -> handleGetPlaylistInfo(callback)
                "hasPreAndNextTrack" -> handleHasPreAndNextTrack(callback)
                "seekTo" -> handleSeekTo(params, callback)
                "setPlaybackSpeed" -> handleSetPlaybackSpeed(params, callback)
                "getSpeed" -> handleGetSpeed(callback)
                "getPlaybackSpeed" -> handleGetPlaybackSpeed(params, callback)
                "setVolume" -> handleSetVolume(params, callback)
                "getVolume" -> handleGetVolume(callback)
                "setAlbumSort" -> handleSetAlbumSort(params, callback)
                "getAlbumSort" -> handleGetAlbumSort(params, callback)
                "showFloatingPlayer" -> handleShowFloatingPlayer(params, callback)
                "getPlaylist" -> handleGetPlaylist(callback)
                "setSkipPlay" -> handleSetSkipPlay(params, callback)
                "getSkipPlay" -> handleGetSkipPlay(params, callback)
                "playerTimedStop" -> handlePlayerTimedStop(params, callback)
                "getPlayerTimedStop" -> handleGetPlayerTimedStop(callback)
                "isPlaying" -> handleIsPlaying(callback)
                else -> callback.onError(1004, "不支持的方法: $methodName")
            }
        } catch (e: Exception) {
            // Only exceptions thrown before a handler's coroutine starts reach this catch; they
            // are reported with code 1000.
            Logger.e("AudioBridgeModule", "Method call failed: $methodName", e)
            if (callback != null) {
                BridgeErrorReporter.report(e, StringBuilderFactory.create("方法调用失败: "), callback, 1000)
            }
        }
    }

    /**
     * 处理获取定时停止状态
     * 返回字段：sleepStyle(定时样式)、second(剩余秒数)、playStopEpisodes、
     * episodes(剩余集数)、isOpen(定时器是否打开)
     */
    private fun handleGetPlayerTimedStop(callback: JSBridgeCallback) {
        // Returns the same five fields, in the same shape, as the reply of playerTimedStop.
        Logger.d("AudioBridgeModule", "getPlayerTimedStop called")

        MainScope().launch {
            try {
                // 从定时器管理器获取状态
                val timerState = timerManager.getTimerState()

                // 构建返回结果
                val result = mapOf(
                    "sleepStyle" to timerState.sleepStyle.value,
                    "second" to timerState.remainingSeconds,
                    "playStopEpisodes" to timerState.playStopEpisodes,
                    "episodes" to timerState.remainingEpisodes,
                    "isOpen" to timerState.isOpen
                )

                Logger.d("AudioBridgeModule", "获取定时停止状态成功: $result")
                callback.onSuccess(result)
            } catch (e: Exception) {
                Logger.e("AudioBridgeModule", "获取定时停止状态失败", e)
                BridgeErrorReporter.report(e, StringBuilderFactory.create("获取定时停止状态失败: "), callback, 2006)
            }
        }
    }

    /**
     * Registers the player listener, attaches the trace helper to the player and adds this module
     * as an album error callback; release removes the listener and the callback.
     */
    override fun initialize() {
        playerManager.addListener(playerListener)
        PlayTraceHelper.attachPlayer(playerManager)
        AlbumPlayerErrorCallbackManager.addCallback(this)
        // 通过反射设置ProgressMonitor的定时器管理器引用
        try {
            // getDeclaredField looks only at the runtime class of playerManager; a missing field
            // or a failed cast ends in the warning below, and the rest of initialize still runs.
            val progressMonitorField = playerManager::class.java.getDeclaredField("progressMonitor")
            progressMonitorField.isAccessible = true
            val progressMonitor = progressMonitorField.get(playerManager) as? com.galnevex.businesssdk.player.core.PlayerProgressMonitor
            // The safe cast and the null-safe call mean a field of another type leaves the monitor
            // without a timer reference but raises no error.
            progressMonitor?.setTimerManager(timerManager)
            Logger.d("AudioBridgeModule", "设置PlayerProgressMonitor的定时器管理器引用成功")
        } catch (e: Exception) {
            Logger.w("AudioBridgeModule", "设置PlayerProgressMonitor的定时器管理器引用失败", e)
        }
        
        // 定时器暂停播放时通知WebView
        timerManager.setOnPauseCallback {
            notifyPlaybackPaused()
        }
        Logger.d("AudioBridgeModule", "Audio module initialized")
    }

    /**
     * Broadcasts a no-content notification carrying the package id stored by playContent, then
     * reports the message and code to the page.
     */
    override fun onPlaylistEmpty(albumId: String, message: String, errorCode: Int) {
        Logger.d("AudioBridgeModule", "播放列表为空: $message, 专辑ID: $albumId")
        NotificationBroadcastManager.sendNoContentNotification(
            context = context,
            listenPackageId = currentListenPackageId,
            errorMessage = message,
            albumId = albumId
        )

        // 同时通知到WebView层
        notifyError(message, errorCode)
    }

    /**
     * Handled like an empty playlist, but the throwable is logged as well.
     */
    override fun onPlaylistError(albumId: String, message: String, errorCode: Int, throwable: Throwable?) {
        Logger.e("AudioBridgeModule", "播放列表加载失败: $message, 专辑ID: $albumId", throwable)
        NotificationBroadcastManager.sendNoContentNotification(
            context = context,
            listenPackageId = currentListenPackageId,
            errorMessage = message,
            albumId = albumId
        )

        // 同时通知到WebView层
        notifyError(message, errorCode)
    }

    /**
     * Removes the listener first so no player events reach the webview while the timer is being
     * released.
     */
    override fun release() {
        playerManager.removeListener(playerListener)
        AlbumPlayerErrorCallbackManager.removeCallback(this)
        timerManager.release()
        // Cleared so a later reuse of the module does not report a stale package id.
        currentListenPackageId = ""
        Logger.d("AudioBridgeModule", "Audio module released")
    }

    /**
     * 统一错误通知方法
     */
    private fun notifyError(errorMessage: String, errorCode: Int = 2000) {
        // Sends the message and code to the page and then hands the same pair to ErrorHandler; the
        // code defaults to 2000.
        webView.notifyEvent("onPlaybackError", "AudioModule", mapOf(
            "message" to errorMessage,
            "code" to errorCode
        ))
        ErrorHandler.handleError(errorCode, errorMessage, "AudioModule")
    }

    /**
     * 通知播放开始
     */
    private fun notifyPlaybackStarted() {
        // The playable may be null; both events are sent regardless.
        val currentPlayable = playerManager.getCurrentPlayable()
        webView.notifyEvent("onPlaybackStarted", "AudioModule", currentPlayable)
        webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", currentPlayable)
    }

    /**
     * 通知播放暂停
     */
    private fun notifyPlaybackPaused() {
        // With no current playable only onPlaybackPaused is sent, without an
        // onPlaybackStateUpdated event.
        val currentPlayable = playerManager.getCurrentPlayable()
        if (currentPlayable != null) {
            webView.notifyEvent("onPlaybackPaused", "AudioModule", currentPlayable)
            // 通知统一状态更新事件
            webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", currentPlayable)
        } else {
            webView.notifyEvent("onPlaybackPaused", "AudioModule")
        }
    }

    /**
     * 通知播放停止
     */
    private fun notifyPlaybackStopped() {
        // The null state update lets the page clear its current-track display.
        webView.notifyEvent("onPlaybackStopped", "AudioModule")
        // 通知统一状态更新事件（播放停止时传null）
        webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", null)
    }

    /**
     * 通知播放完成
     */
    private fun notifyPlaybackCompleted() {
        // Completion clears the page's state the same way stop does.
        webView.notifyEvent("onPlaybackCompleted", "AudioModule")
        // 播放完成时通知统一状态更新事件（传null）
        webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", null)
    }

    /**
     * 通知播放列表完成
     */
    private fun notifyPlaybackListCompleted() {
        // No payload is sent with this event.
        webView.notifyEvent("onPlaylistCompleted", "AudioModule")
    }
    
    /**
     * 通知缓冲更新
     */
    private fun notifyBufferingUpdate(percent: Int) {
        // A failed delivery is reported to ErrorHandler with 2009 and then retried as an
        // onPlaybackError event carrying a JSON string.
        try {
            webView.notifyEvent("onBufferingUpdate", "AudioModule", percent)
        } catch (e: Exception) {
            ErrorHandler.handleError(2009, "Error notifying buffering update", "AudioModule", e)
            val errorData = org.json.JSONObject().apply {
                put("message", "Error notifying buffering update")
                put("code", 2009)
            }
            webView.notifyEvent("onPlaybackError", "AudioModule", errorData.toString())
        }
    }

    /**
     * 通知播放进度更新
     */
    private fun notifyPlaybackProgressUpdate(position: Long, duration: Long) {
        // The fraction runs from 0 to 1, not 0 to 100; position 30 with duration 120 gives 0.25,
        // and duration 0 gives 0.0.
        try {
            webView.notifyEvent("onPlaybackProgressUpdate", "AudioModule", mapOf(
                "position" to position,
                "duration" to duration,
                "percent" to if (duration > 0) (position.toDouble() / duration) else 0.0
            ))
        } catch (e: Exception) {
            // Same fallback as buffering updates but with code 2008.
            ErrorHandler.handleError(2008, "Error notifying progress update", "AudioModule", e)
            val errorData = org.json.JSONObject().apply {
                put("message", "Error notifying progress update")
                put("code", 2008)
            }
            webView.notifyEvent("onPlaybackError", "AudioModule", errorData.toString())
        }
    }

    /**
     * 通知播放速度变化
     */
    internal fun notifyPlaybackSpeedChanged(speed: Float) {
        // Internal visibility lets other classes in this module send the event as well.
        webView.notifyEvent("onPlaybackSpeedChanged", "AudioModule", speed)
    }

    /**
     * 通知音量变化
     */
    private fun notifyVolumeChanged(volume: Float) {
        // Called only after the player volume has been set.
        webView.notifyEvent("onVolumeChanged", "AudioModule", volume)
    }


    /**
     * 通知播放项变化
     */
    private fun notifyPlaybackChanged(action: String, playable: Playable?) {
        // With a null playable only the action is sent and no state update follows.
        if (playable != null) {
            // 通知播放项变化事件
            webView.notifyEvent("onPlaybackChanged", "AudioModule", action, playable)
            // 通知统一状态更新事件
            webView.notifyEvent("onPlaybackStateUpdated", "AudioModule", playable)
        } else {
            webView.notifyEvent("onPlaybackChanged", "AudioModule", action)
        }
    }

    /**
     * 通知播放列表设置
     */
    internal fun notifyPlaylistSet(playlistId: String) {
        // Sends the playlist id as the event payload.
        webView.notifyEvent("onPlaylistSet", "AudioModule", playlistId)
    }
    
    /**
     * 通知悬浮播放器状态变化
     */
    internal fun notifyFloatingPlayerStateChanged(isVisible: Boolean) {
        // Internal so other classes in this module can report visibility changes.
        webView.notifyEvent("onFloatingPlayerStateChanged", "AudioModule", isVisible)
    }
    
    /**
     * 通知播放流错误
     * 发送的数据中包含错误码和当前播放项
     */
    private fun notifyTrackStreamErrorEvent(errorCode: Int) {
        // The track may be null when nothing is loaded; it is sent in the map alongside the code.
        val currentPlayable = playerManager.getCurrentPlayable()
        webView.notifyEvent("onPlaybackError", "AudioModule", mapOf(
            "code" to errorCode,
            "track" to currentPlayable
        ))
    }


    /**
     * Returns true after answering the callback with the gate's error, so each caller must return
     * immediately when this is true.
     */
    private fun rejectIfNativePlaybackBlocked(callback: JSBridgeCallback): Boolean {
        if (NativePlaybackGate.rejectPlaybackOperation("AudioBridgeModule")) {
            callback.onError(
                NativePlaybackGate.interruptErrorCode(),
                NativePlaybackGate.interruptMessage()
            )
            return true
        }
        return false
    }

    /**
     * 通知定时器管理器用户有手动操作
     */
    private fun notifyUserManualOperation() {
        // Called at the start of next, prev and playerTimedStop, before their own checks.
        timerManager.handleUserManualOperation()
    }

}
