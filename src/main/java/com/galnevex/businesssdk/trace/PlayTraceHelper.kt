/*
 * Turns local player callbacks into start-play and end-play trace exposures sent through
 * TraceManager. attachPlayer registers a private PlayerListener on an FxPlayerManager. A track
 * start records the playable and a wall-clock start time, and a later stop, completion or track
 * change reads them back to compute seconds played, then clears them. Both events merge per-track
 * properties with the externally set traceConfig map, and an end event goes out only after a start
 * event has filled the shared volatile fields.
 */
package com.galnevex.businesssdk.trace

import com.galnevex.businesssdk.player.core.PlayerListener
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.trace.time.TimeProvider
import com.galnevex.businesssdk.utils.Logger

/**
 * 播放埋点上报助手
 * 内部通过本地 PlayerListener 监听播放事件：
 * - 开始播放事件 (71865)
 * - 结束播放事件 (71864)
 *
 * 使用说明：
 * - 对外提供 `setTraceConfig` 外部配置群属性，在页面切换时更新
 */
object PlayTraceHelper {

    private const val TAG = "PlayTraceHelper"

    @Volatile
    private var playerManager: FxPlayerManager? = null

    // 外部可设置的通用属性，页面变化时更新
    @Volatile
    private var traceConfig: Map<String, String> = emptyMap()

    // 当前播放信息（用于结束播放事件）
    @Volatile
    private var currentPlayable: Playable? = null
    @Volatile
    private var trackStartTimeMs: Long = 0L

    /**
     * 构建“开始播放”埋点属性
     */
    @JvmStatic
    @JvmOverloads
    fun startPlayProps(playable: Playable, startProgressSec: Int = 0): Map<String, String> {
        // If a getter on the playable throws, filling stops at that key but the keys already put
        // are kept, so a partly filled map is returned instead of an exception.
        return buildMap<String, String> {
            try {
                put("trackId", playable.id ?: "")
                put("trackName", playable.title ?: "")
                // albumId is emptied when invalidAlbum() reports true, and other null text fields
                // fall back to empty strings.
                put("albumId", if (!playable.invalidAlbum()) playable.albumId else "")
                put("albumName", playable.albumTitle ?: "")
                put("albumPayType", playable.payType.toString())
                // startPlayTime comes from TimeProvider, whereas the duration later measured from
                // fireStartPlay uses System.currentTimeMillis.
                put("startPlayTime", TimeProvider.currentTimeMillis().toString())
                put("startPlayProgress", startProgressSec.toString())
                put("trackTime", playable.duration.toString())
            } catch (e: Exception) {
                Logger.e(TAG, "startPlayProps 提取失败", e)
            }
        }
    }

    /**
     * 构建“结束播放”埋点属性
     */
    @JvmStatic
    fun endPlayProps(playable: Playable, durationSec: Long): Map<String, String> {
        return buildMap<String, String> {
            try {
                val id = playable.id ?: ""
                put("trackId", id)
                // The same track id is written under both the trackId and id keys.
                put("id", id)
                put("trackName", playable.title ?: "")
                put("albumId", if (!playable.invalidAlbum()) playable.albumId else "")
                put("albumName", playable.albumTitle ?: "")
                put("duration", durationSec.toString())
            } catch (e: Exception) {
                Logger.e(TAG, "endPlayProps 提取失败", e)
            }
        }
    }

    private val tracePlayerListener = object : PlayerListener {
        override fun onTrackStart(): Boolean {
            // Reads the manager's current playable at start time; if it is null, fireStartPlay
            // sends nothing and records no start.
            fireStartPlay(playerManager?.currentPlayable)
            return true
        }

        override fun onTrackPause() {}

        override fun onTrackStop() {
            fireEndPlay()
        }

        override fun onTrackCompletion(): Boolean {
            fireEndPlay()
            return true
        }

        override fun onTrackChanged(playable: Playable, isLocalPlay: Boolean) {
            // 切歌时：结束上一首的播放埋点，开始播放事件由 onTrackStart 发送
            fireEndPlay()
        }

        override fun onTrackBuffering(percent: Int) {}

        override fun onTrackProgress(bufferPercent: Int, seconds: Int) {}

        override fun onTrackStreamError(what: Int, extra: Int) {}

        override fun onListCompletion() {}
    }

    /**
     * 绑定播放管理器，注册本地监听
     */
    @JvmStatic
    fun attachPlayer(manager: FxPlayerManager) {
        // Attaching the same manager again does nothing, so the listener is not added twice; a
        // different manager first has the listener removed from the old one.
        if (playerManager == manager) return
        detachPlayer()
        playerManager = manager
        manager.addListener(tracePlayerListener)
        Logger.d(TAG, "埋点监听器已注册到播放器")
    }

    /**
     * 解绑播放管理器
     */
    @JvmStatic
    fun detachPlayer() {
        playerManager?.removeListener(tracePlayerListener)
        playerManager = null
        currentPlayable = null
        // Clearing the start state means a track that was still playing when detached produces no
        // end event.
        trackStartTimeMs = 0L
        Logger.d(TAG, "埋点监听器已从播放器移除")
    }

    /**
     * 清空通用埋点属性及当前播放上下文
     */
    @JvmStatic
    fun clearTraceConfig() {
        traceConfig = emptyMap()
        // Also drops any pending end event, since fireEndPlay needs both currentPlayable and a
        // positive start time.
        currentPlayable = null
        trackStartTimeMs = 0L
    }

    /**
     * 外部设置通用埋点属性（如页面维度字段），页面变化时更新
     */
    @JvmStatic
    fun setTraceConfig(config: Map<String, String>) {
        traceConfig = config
        Logger.d(TAG, "traceConfig 已更新: $traceConfig")
    }

    private fun fireStartPlay(playable: Playable?) {
        if (playable == null) return

        currentPlayable = playable
        trackStartTimeMs = System.currentTimeMillis()

        try {
            // With map plus map, traceConfig entries override same-named keys from startPlayProps;
            // for example, a config holding trackId replaces the playable's id.
            val extra = startPlayProps(playable) + traceConfig
            TraceManager.trackExposure(PlayTraceMeta.START_PLAY, extraProps = extra)
            Logger.d(TAG, "启动播放埋点已上报: metaId=${PlayTraceMeta.START_PLAY}")
        } catch (e: Exception) {
            Logger.e(TAG, "启动播放埋点上报失败", e)
        }
    }

    private fun fireEndPlay() {
        // Returns without sending when no start was recorded, so stop, completion and track-change
        // callbacks for one track report the end only once.
        val playable = currentPlayable ?: return
        val startTime = trackStartTimeMs
        if (startTime <= 0L) return

        try {
            // Integer division truncates, so 2999 ms elapsed reports 2 seconds.
            val durationSec = (System.currentTimeMillis() - startTime) / 1000
            val extra = endPlayProps(playable, durationSec) + traceConfig
            TraceManager.trackExposure(PlayTraceMeta.END_PLAY, extraProps = extra)
            Logger.d(TAG, "结束播放埋点已上报: metaId=${PlayTraceMeta.END_PLAY}, duration=${durationSec}s")
        } catch (e: Exception) {
            Logger.e(TAG, "结束播放埋点上报失败", e)
        }
        // 重置当前播放状态，等待下一个 onTrackStart 再次赋值
        trackStartTimeMs = 0L
        // The reset runs even when reporting failed, so a failed end event is not retried.
        currentPlayable = null
    }
}
