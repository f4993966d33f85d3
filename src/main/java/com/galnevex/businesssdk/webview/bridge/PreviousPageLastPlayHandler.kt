/*
 * Turns a fetched track page into a fresh playlist and starts playback at its last playable track,
 * then answers the JavaScript callback. invoke only checks that the page has tracks, then launches
 * a main-thread coroutine and returns before the player changes. The coroutine filters and
 * converts the tracks, sets the playlist, NORMAL mode and speed, skips to the last index, and
 * answers with success or code 2004.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.entity.PlayerExtra
import com.galnevex.businesssdk.player.entity.PlaylistPage
import com.galnevex.businesssdk.player.util.PlayableUtils
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 播放上一页最后一个成功 Lambda
 */
class PreviousPageLastPlayHandler(
    private val callback: JSBridgeCallback,
    private val pageSize: Int,
    private val previousPage: Int,
    private val albumId: String,
    private val module: AudioBridgeModule,
    private val listenPackageId: String
) : (TrackPage) -> Unit {
    override fun invoke(trackPage: TrackPage) {
        try {
            val allTracks = trackPage.tracks
            // An empty page ends here with error 2004, before any coroutine starts or the player
            // is touched.
            if (allTracks.isEmpty()) {
                callback.onError(2004, "上一页没有音频")
                return
            }
            
            // A new main-thread scope is made per call; exceptions inside it are handled by the
            // inner catch, not the outer one.
            MainScope().launch {
                try {
                    // A missing album throws, so the inner catch reports it as 2004 with the
                    // prefixed message.
                    val allPlayable = trackPage.album ?: throw IllegalArgumentException("专辑信息为空")
                    val filteredTracks = PlayableUtils.filterUnplayableTracksForFreeAlbum(allPlayable, allTracks)
                    if (filteredTracks.isEmpty()) {
                        callback.onError(2004, "上一页没有可播放的音频")
                        return@launch
                    }
                    
                    // 播放上一页的最后一个音频（使用过滤后的列表）
                    val lastIndex = filteredTracks.size - 1
                    
                    val playables = PlayableUtils.getPlaylistFromTracks(allPlayable, filteredTracks)
                    
                    // 如果有 listenPackageId，注入到每个 Playable 的 extra 中
                    if (listenPackageId.isNotEmpty()) {
                        for (playable in playables) {
                            playable.putExtraString("listenPackageId", listenPackageId)
                        }
                    }
                    
                    // 重置播放列表，从上一页开始播放
                    val totalCount = trackPage.count
                    // Ceiling division: 45 tracks with pageSize 20 gives 44 / 20 + 1 = 3 pages,
                    // and 40 gives 2; a pageSize of 0 throws ArithmeticException, caught by the
                    // inner catch.
                    val totalPageCount = (totalCount - 1) / pageSize + 1
                    
                    // Start and end page are both previousPage, so the playlist covers only this
                    // one fetched page.
                    val playlistPage = PlaylistPage(totalCount, totalPageCount)
                        .setStartPageIndex(previousPage)
                        .setEndPageIndex(previousPage)
                        .setPageId(1, albumId)
                    // 根据专辑是否付费确定扩展字段
                    val extraSrc = if (allPlayable.isPaid()) 6 else 1
                    val playerExtra = PlayerExtra(allPlayable, playlistPage, albumId, extraSrc.toByte())
                    
                    // 重置播放列表，直接从上一页最后一个开始播放
                    module.playerManager.setPlaylist(playables, playerExtra)
                    
                    // 重置播放模式为顺序播放
                    val playbackMode = com.galnevex.businesssdk.player.entity.PlaybackMode.NORMAL
                    module.playerManager.setPlaybackMode(playbackMode)
                    
                    // 从 PlaybackSpeedManager 读取专辑专属倍速设置并应用
                    try {
                        val speedInfo = module.playbackSpeedManager.getPlaybackSpeedInfo(albumId)
                        // The album rate applies only when enabled and not 1.0; otherwise the
                        // global speed is used if it is not 1.0, and when both are 1.0 no setSpeed
                        // call is made.
                        if (speedInfo.useCurrentAlbum && speedInfo.rate != 1.0f) {
                            module.playerManager.setSpeed(speedInfo.rate)
                            module.notifyPlaybackSpeedChanged(speedInfo.rate)
                            Logger.d("AudioBridgeModule", "加载上一页时已应用专辑专属倍速设置: rate=${speedInfo.rate}")
                        } else {
                            // 没有专辑专属倍速时，使用全局 PlayerSetting 设置
                            val playerSetting = PlayerSetting.getInstance(BusinessSDK.context)
                            val globalSpeed = playerSetting.getSpeed()
                            if (globalSpeed != 1.0f) {
                                module.playerManager.setSpeed(globalSpeed)
                                module.notifyPlaybackSpeedChanged(globalSpeed)
                                Logger.d("AudioBridgeModule", "加载上一页时已应用PlayerSetting全局倍速设置: rate=${globalSpeed}")
                            }
                        }
                    } catch (e: Exception) {
                        // A speed failure is only logged, and playback still goes on to skipTo.
                        Logger.w("AudioBridgeModule", "加载上一页时应用专辑倍速设置失败", e)
                    }
                    
                    // Called after the playlist, mode and speed are set, so those calls all come
                    // before the jump to the last track.
                    module.playerManager.skipTo(lastIndex)
                    
                    // 等待 500ms 后再回调成功
                    delay(500)
                    
                    // Success is sent 500 ms after skipTo; delay suspends without blocking the
                    // main thread.
                    callback.onSuccess(mapOf("status" to "success"))
                } catch (e: Exception) {
                    Logger.e("AudioBridgeModule", "设置播放列表异常", e)
                    BridgeErrorReporter.reportError(e, StringBuilderFactory.newBuilder("设置播放列表失败: "), callback, 2004)
                }
            }
        } catch (e: Exception) {
            // Reached only for errors thrown before launch, such as reading trackPage.tracks, and
            // also reports 2004.
            Logger.e("AudioBridgeModule", "处理上一页数据异常", e)
            BridgeErrorReporter.reportError(e, StringBuilderFactory.newBuilder("处理音频数据异常: "), callback, 2004)
        }
    }
}
