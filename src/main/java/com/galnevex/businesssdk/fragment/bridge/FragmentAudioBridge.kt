/*
 * Wraps the SDK's shared player for fragment callers. Commands are checked against
 * NativePlaybackGate, run in the bridge manager's coroutine scope, and report back through a
 * FragmentCallback. In the other direction, a PlayerListener and the AlbumPlayerErrorCallback
 * methods turn player and playlist events into named events sent through
 * bridgeManager.notifyEvent. Neither listener is registered until initialize runs, and release
 * unregisters both. currentListenPackageId is set by playContent and cleared by stop and release.
 */
package com.galnevex.businesssdk.fragment.bridge

import android.content.Context

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.network.bean.PlayListInfo
import com.galnevex.businesssdk.player.core.PlayerListener
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallback
import com.galnevex.businesssdk.player.util.AlbumPlayerErrorCallbackManager
import com.galnevex.businesssdk.player.util.AlbumPlayerLoader
import com.galnevex.businesssdk.player.util.NativePlaybackGate
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.bridge.ErrorHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment音频桥接器
 * 封装播放器为Fragment场景的友好接口
 */
class FragmentAudioBridge(
    private val context: Context,
    internal val bridgeManager: HaobaiBridgeManager
) : AlbumPlayerErrorCallback {

    companion object {
        private const val TAG = "FragmentAudioBridge"
    }
    
    /**
     * Read once at construction from the BusinessSDK singleton, so this bridge keeps the manager
     * instance it saw then.
     */
    internal val playerManager: FxPlayerManager = BusinessSDK.getInstance().playerManager
    /**
     * Empty means no listen package. It is set by playContent (null becomes empty) and cleared by
     * stop and release.
     */
    internal var currentListenPackageId: String = ""

    
    /**
     * Turns player callbacks into bridge events. Added to the player in initialize and removed in
     * release.
     */
    private val playerListener = object : PlayerListener {
        override fun onTrackStart(): Boolean {
            val currentPlayable = playerManager.currentPlayable
            // No onPlaybackStarted event is sent when there is no current playable or its id is
            // null.
            currentPlayable?.id?.let{
                bridgeManager.notifyEvent("onPlaybackStarted", it, currentPlayable)
            }

            return true
        }
        
        override fun onTrackStop() {
            bridgeManager.notifyEvent("onPlaybackStopped")
        }
        
        override fun onTrackPause() {
            bridgeManager.notifyEvent("onPlaybackPaused")
        }
        
        override fun onTrackCompletion(): Boolean {
            bridgeManager.notifyEvent("onPlaybackCompleted")
            return true
        }
        
        override fun onListCompletion() {
            bridgeManager.notifyEvent("onPlaybackListCompleted")
        }
        
        override fun onTrackChanged(playable: Playable, isLocalPlay: Boolean) {
            bridgeManager.notifyEvent("onPlaybackChanged", "changed", playable)
        }
        
        override fun onTrackProgress(bufferPercent: Int, seconds: Int) {
            // Converts seconds to milliseconds (12 s becomes 12000) and passes the duration as
            // currentPlayDuration gives it; bufferPercent is not forwarded.
            bridgeManager.notifyEvent("onPlaybackProgressUpdate", seconds * 1000L, playerManager.currentPlayDuration.toLong())
        }
        
        override fun onTrackBuffering(percent: Int) {
          bridgeManager.notifyEvent("onBufferingUpdate", percent)
        }
        
        override fun onTrackStreamError(what: Int, extra: Int) {
            // 使用 ErrorHandler.mapPlayerErrorCode 映射错误码
            val errorCode = ErrorHandler.mapPlayerErrorCode(what, extra)
            // The message depends only on extra. The what value appears only in the fallback text
            // and in the mapped code, so two errors with the same extra but different what get the
            // same message.
            val errorMessage = when (extra) {
                10086 -> {
                    // 试听结束，提供更友好的提示
                    val currentPlayable = playerManager.currentPlayable
                    if (currentPlayable != null) {
                        // If the flag lookup throws, the playable is treated as not being in
                        // preview mode.
                        val isPreviewMode = try {
                            currentPlayable.getExtraBoolean("fzs_preview_mode")
                        } catch (e: Exception) {
                            false
                        }
                        // There are four texts, chosen by preview flag and by whether type is
                        // 4098. With no current playable, the generic text is used.
                        if (isPreviewMode) {
                            // 根据类型提供不同的提示
                            if (currentPlayable.type == 4098) {
                                "试听时长已用完，需要购买后继续收听"
                            } else {
                                "免费试听时长已用完，需要购买后继续收听"
                            }
                        } else {
                            if (currentPlayable.type == 4098) {
                                "试听音频播放完成"
                            } else {
                                "试听播放完成"
                            }
                        }
                    } else {
                        "试听播放完成"
                    }
                }
                9999 -> "当前暂无播放内容"
                // Uses the same interrupt text that rejectNativePlayback sends to callers.
                2600 -> NativePlaybackGate.interruptMessage()
                else -> "播放出错 (错误码: $what, $extra)"
            }
            
            Logger.e(TAG, "播放错误: $errorMessage, what=$what, extra=$extra, mappedCode=$errorCode")
            // The event carries the readable message and the mapped code, not the raw what/extra
            // pair, which only reaches the log.
            bridgeManager.notifyEvent("onPlaybackError", errorMessage, errorCode)
        }

    }
    
    /**
     * 初始化桥接器
     */
    fun initialize() {
        // 添加播放器监听器
        playerManager.addListener(playerListener)
        // Registers this bridge so that onPlaylistEmpty and onPlaylistError reach the fragment as
        // onPlaybackError events.
        AlbumPlayerErrorCallbackManager.addCallback(this)
        Logger.d(TAG, "FragmentAudioBridge初始化完成")
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // 移除播放器监听器
        playerManager.removeListener(playerListener)
        AlbumPlayerErrorCallbackManager.removeCallback(this)
        currentListenPackageId = ""
        Logger.d(TAG, "FragmentAudioBridge已释放")
    }



    /**
     * 播放内容 - 通过专辑ID和集数ID播放
     */
    fun playContent(albumId: String, trackId: String? = null, listenPackageId: String? = null, callback: FragmentCallback<Boolean>? = null) {
        // An empty album id is rejected synchronously, before the gate check and before
        // currentListenPackageId changes.
        if (albumId.isEmpty()) {
            callback?.onError("专辑ID不能为空")
            return

        }
        // On gate rejection the callback has already received the interrupt message and code, so
        // nothing else is touched.
        if (rejectNativePlayback(callback)) return

        Logger.d(TAG, "开始播放内容: albumId=$albumId, trackId=$trackId, listenPackageId=$listenPackageId")

        // 保存畅听包ID
        currentListenPackageId = listenPackageId ?: ""

        // The package id is stored before the coroutine starts, so it stays set even if loading
        // later throws.
        bridgeManager.coroutineScope.launch {
            try {
                // Success is reported whenever this call returns without throwing, including when
                // its own gate check returns early.
                loadAndPlayAudioByIds(albumId, trackId, listenPackageId)
                // Switches to Main only here; the other methods invoke their callbacks in whatever
                // context the scope's coroutine runs.
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(true)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback?.onError("播放失败: ${e.message}")
                }
            }
        }
    }

    
    /**
     * 加载并播放音频信息 - 通过ID
     */
    internal fun loadAndPlayAudioByIds(albumId: String?, trackId: String?, listenPackageId: String?) {
        Logger.d(TAG, "开始加载音频信息: albumId=$albumId, trackId=$trackId, listenPackageId=$listenPackageId")
        // Checked again here because this internal method can be reached without going through
        // playContent's rejectNativePlayback.
        if (NativePlaybackGate.shouldBlockNativePlayback()) {
            Logger.w(TAG, "loadAndPlayAudioByIds blocked by native playback gate")
            return
        }
        
        try {

            // A null albumId or listenPackageId is passed as an empty string; trackId is passed
            // through unchanged, even when null.
            AlbumPlayerLoader.playAlbumInfo(albumId ?: "", trackId, listenPackageId ?: "")
            // Sent only after playAlbumInfo returns normally; the album id in the event may be
            // null.
            bridgeManager.notifyEvent("onPlaylistSet", albumId)

        } catch (e: Exception) {
            Logger.e(TAG, "加载音频数据失败", e)
            // Rethrown so that playContent's catch reports the failure to its callback.
            throw e
        }
    }

    /**
     * Returns true after reporting the gate's interrupt message and code to the callback, and
     * callers must return at once. It is generic so it works for callbacks of any result type, and
     * TAG serves as the operation label.
     */
    private fun <T> rejectNativePlayback(callback: FragmentCallback<T>?): Boolean {
        if (!NativePlaybackGate.rejectPlaybackOperation(TAG)) return false
        callback?.onError(
            NativePlaybackGate.interruptMessage(),
            NativePlaybackGate.interruptErrorCode()
        )
        return true
    }
    
    /**
     * 播放/暂停切换
     */
    fun toggle(callback: FragmentCallback<Boolean>? = null) {
        if (rejectNativePlayback(callback)) return
        bridgeManager.coroutineScope.launch {
            try {
                // Reports the expected new state, the inverse of the state read before toggling.
                // For example, if playback was paused, toggle runs and the caller gets
                // success(true). The state is not read again afterwards.
                val wasPlaying = playerManager.isPlaying
                playerManager.toggle()
                callback?.onSuccess(!wasPlaying)
            } catch (e: Exception) {
                callback?.onError("播放/暂停切换失败: ${e.message}")
            }
        }
    }
    
    /**
     * 获取播放列表信息
     */
    fun getPlaylistInfo(callback: FragmentCallback<PlayListInfo>) {
        // Read-only queries such as this one, getCurrentPlayable and isPlaying skip the native
        // playback gate.
        bridgeManager.coroutineScope.launch {
            try {

                val currentPlayable = playerManager.currentPlayable

                // 处理真实数据
                val trackInfo = if (currentPlayable != null) {
                    // trackId is the hash of the id string, so a null id gives "".hashCode(),
                    // which is 0. Duration is divided by 1000, for example 95400 becomes 95.
                    PlayListInfo.TrackInfo(
                        trackId = (currentPlayable.id ?: "").hashCode(),
                        trackName = currentPlayable.title,
                        cover = currentPlayable.imgUrl ?: "",
                        duration = (playerManager.currentPlayDuration / 1000).toInt(),
                        isPlaying = playerManager.isPlaying,
                        categoryName = null
                    )
                } else {
                    // With nothing playing, the list is empty and total is 0. size and current are
                    // fixed at 10 and 1 in both cases.
                    null
                }

                // 暂时使用单集作为播放列表
                val playlistInfo = PlayListInfo(
                    list = if (trackInfo != null) listOf(trackInfo) else emptyList(),
                    total = if (currentPlayable != null) 1 else 0,
                    size = 10,
                    current = 1
                )

                callback.onSuccess(playlistInfo)

            } catch (e: Exception) {
                callback.onError("获取播放列表信息失败: ${e.message}")
            }
        }
    }
    
    /**
     * 获取当前播放的Playable对象
     */
    fun getCurrentPlayable(callback: FragmentCallback<Playable?>) {
        bridgeManager.coroutineScope.launch {
            try {

                // The playable is read on the IO dispatcher, and the callback then runs back in
                // the scope's own context.
                val playable = withContext(Dispatchers.IO) { playerManager.currentPlayable }
                callback.onSuccess(playable)

            } catch (e: Exception) {
                callback.onError("获取当前播放对象失败: ${e.message}")
            }
        }
    }
    
    /**
     * 检查是否正在播放
     */
    fun isPlaying(callback: FragmentCallback<Boolean>) {
        bridgeManager.coroutineScope.launch {
            try {
                callback.onSuccess(playerManager.isPlaying)
            } catch (e: Exception) {
                callback.onError("检查播放状态失败: ${e.message}")
            }
        }
    }
    
    /**
     * 停止播放
     */
    fun stop(callback: FragmentCallback<Boolean>? = null) {
        if (rejectNativePlayback(callback)) return
        bridgeManager.coroutineScope.launch {
            try {

                // The package id is cleared only after stop returns; if stop throws, the id is
                // kept.
                playerManager.stop()
                // 清空畅听包ID
                currentListenPackageId = ""
                callback?.onSuccess(true)

            } catch (e: Exception) {
                callback?.onError("停止播放失败: ${e.message}")
            }
        }
    }
    
    /**
     * 恢复播放
     */
    fun resume(callback: FragmentCallback<Boolean>? = null) {
        if (rejectNativePlayback(callback)) return
        bridgeManager.coroutineScope.launch {
            try {

                playerManager.play()
                callback?.onSuccess(true)

            } catch (e: Exception) {
                callback?.onError("恢复播放失败: ${e.message}")
            }
        }
    }
    
    /**
     * 暂停音频播放
     */
    fun pause(callback: FragmentCallback<Boolean>? = null) {
        if (rejectNativePlayback(callback)) return
        bridgeManager.coroutineScope.launch {
            try {

                playerManager.pause()
                callback?.onSuccess(true)

            } catch (e: Exception) {
                callback?.onError("暂停音频播放失败: ${e.message}")
            }
        }
    }
    
    /**
     * 下一首
     */
    fun next(callback: FragmentCallback<Boolean>? = null) {
        if (rejectNativePlayback(callback)) return
        bridgeManager.coroutineScope.launch {
            try {

                playerManager.next()
                callback?.onSuccess(true)

            } catch (e: Exception) {
                callback?.onError("切换下一首失败: ${e.message}")
            }
        }
    }
    
    /**
     * 上一首
     */
    fun prev(callback: FragmentCallback<Boolean>? = null) {
        if (rejectNativePlayback(callback)) return
        bridgeManager.coroutineScope.launch {
            try {

                playerManager.prev()
                callback?.onSuccess(true)

            } catch (e: Exception) {
                callback?.onError("切换上一首失败: ${e.message}")
            }
        }
    }
    
    /**
     * 设置播放进度
     */
    fun seekTo(position: Long, callback: FragmentCallback<Boolean>? = null) {
        if (rejectNativePlayback(callback)) return
        bridgeManager.coroutineScope.launch {
            try {
                // toInt keeps only the low 32 bits of the Long, so positions outside the Int range
                // wrap around.
                playerManager.seekTo(position.toInt())
                callback?.onSuccess(true)
            } catch (e: Exception) {
                callback?.onError("设置播放进度失败: ${e.message}")
            }
        }
    }
    
    /**
     * 设置播放模式
     */
    fun setPlaybackMode(mode: PlaybackMode, callback: FragmentCallback<Boolean>? = null) {
        // Unlike the other commands, changing the mode is not checked against the native playback
        // gate.
        bridgeManager.coroutineScope.launch {
            try {
                playerManager.setPlaybackMode(mode)
                callback?.onSuccess(true)
            } catch (e: Exception) {
                callback?.onError("设置播放模式失败: ${e.message}")
            }
        }
    }
    
    /**
     * 获取当前播放模式
     */
    fun getPlaybackMode(): PlaybackMode {
        // Falls back to NORMAL when reading the mode throws, so callers always receive a value.
        return try {
            playerManager.playbackMode
        } catch (e: Exception) {
            Logger.e(TAG, "获取当前播放模式失败", e)
            PlaybackMode.NORMAL
        }
    }
    
    /**
     * 设置播放速度 (变速播放)
     */
    fun setPlaybackSpeed(speed: Float, callback: FragmentCallback<Boolean>? = null) {
        if (rejectNativePlayback(callback)) return
        // The gate is checked before the value is validated, so a blocked call reports the
        // interrupt even for an invalid speed. Zero and negative speeds are rejected, and no upper
        // bound is applied here.
        if (speed <= 0) {
            callback?.onError("播放速度必须大于0")
            return
        }
        
        bridgeManager.coroutineScope.launch {
            try {
                playerManager.setSpeed(speed)
                callback?.onSuccess(true)
            } catch (e: Exception) {
                callback?.onError("设置播放速度失败: ${e.message}")
            }
        }
    }
    
    /**
     * 获取当前播放速度
     */
    fun getSpeed(): Float {
        // Returns -1 when the gate blocks, which keeps that case apart from the 1.0 fallback used
        // when reading fails.
        if (NativePlaybackGate.shouldBlockNativePlayback()) return -1f
        return try {
            playerManager.speed
        } catch (e: Exception) {
            Logger.e(TAG, "获取播放速度失败", e)
            1.0f
        }
    }
    
    /**
     * 设置音量
     */
    fun setVolume(volume: Float): Boolean {
        // This method is synchronous and returns a Boolean rather than using a callback. The gate
        // receives its own label, "$TAG.setVolume".
        if (NativePlaybackGate.rejectPlaybackOperation("$TAG.setVolume")) {
            Logger.w(TAG, "setVolume blocked by native playback gate")
            return false
        }
        // The range is inclusive: 0.0 and 1.0 are accepted, while 1.01 is rejected without
        // reaching the player.
        if (volume < 0.0f || volume > 1.0f) {
            Logger.e(TAG, "音量值必须在0.0-1.0范围内")
            return false
        }
        
        return try {
            // The same value is applied to both the left and right channels.
            playerManager.setVolume(volume, volume) // 左右声道音量
            // The event is sent only after the player call returns without throwing.
            bridgeManager.notifyEvent("onVolumeChanged", volume)
            Logger.d(TAG, "设置音量成功: $volume")
            true
        } catch (e: Exception) {
            Logger.e(TAG, "设置音量失败", e)
            false
        }
    }
    
    /**
     * 获取当前音量
     */
    fun getVolume(): Float {
        // As with getSpeed, -1 means the gate blocked the read, and 1.0 is returned when reading
        // throws.
        if (NativePlaybackGate.shouldBlockNativePlayback()) return -1f
        return try {

            playerManager.volume

        } catch (e: Exception) {
            Logger.e(TAG, "获取音量失败", e)
            1.0f
        }
    }
    
    /**
     * 播放列表为空时的回调
     * @param albumId 专辑ID
     * @param message 错误信息
     * @param errorCode 错误码
     */
    override fun onPlaylistEmpty(albumId: String, message: String, errorCode: Int) {
        // Reuses the onPlaybackError event name used for stream errors, so listeners tell the
        // cases apart only by message and code; the album id is only logged.
        Logger.d(TAG, "播放列表为空: $message, 专辑ID: $albumId")
        
        // 通过Bridge发送错误事件
        bridgeManager.notifyEvent("onPlaybackError", message, errorCode)
    }

    /**
     * 播放列表加载失败时的回调
     * @param albumId 专辑ID
     * @param message 错误信息
     * @param errorCode 错误码
     * @param throwable 异常信息
     */
    override fun onPlaylistError(albumId: String, message: String, errorCode: Int, throwable: Throwable?) {
        // Forwards the same way as onPlaylistEmpty, and throwable reaches only the log, not the
        // event.
        Logger.e(TAG, "播放列表加载失败: $message, 专辑ID: $albumId", throwable)
        
        // 通过Bridge发送错误事件
        bridgeManager.notifyEvent("onPlaybackError", message, errorCode)
    }
}
