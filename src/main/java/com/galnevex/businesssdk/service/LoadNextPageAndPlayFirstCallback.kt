/*
 * Handles a fetched page of tracks for the following page of an album. It turns the page into a
 * playlist, loads it into the player, applies a playback speed, starts the first item and reports
 * to the optional callback. The instance is passed around as a function taking a TrackPage, and
 * its constructor fixes the page number, page size, album id and listen package id used to build
 * the paging data. Work after the empty check runs in a new MainScope coroutine, so player calls
 * happen on the main dispatcher and the result arrives asynchronously. Failures are reported
 * through onError with the code LOAD_ERROR, except a failed speed step, which is only logged.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.player.entity.PlayerExtra
import com.galnevex.businesssdk.player.entity.PlaylistPage
import com.galnevex.businesssdk.player.util.PlayableUtils
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 加载下一页并播放第一首的回调
 */
internal class LoadNextPageAndPlayFirstCallback(
    private val callback: AudioServiceCallback<AudioOperationResult>?,
    private val pageSize: Int,
    private val nextPage: Int,
    private val albumId: String,
    private val playerManager: FxPlayerManager,
    private val audioService: AudioServiceImpl,
    private val listenPackageId: String
) : (TrackPage) -> Unit {
    /**
     * Runs synchronously only up to the launch, so the caller gets no result from this call and
     * must wait for the callback.
     */
    override fun invoke(trackPage: TrackPage) {
        try {
            val tracks = trackPage.tracks
            if (tracks.isNotEmpty()) {
                // A fresh MainScope is created on each call and not kept, so nothing here cancels
                // the launched work; the outer try does not see exceptions thrown inside this
                // block, which is why the block has its own catch.
                kotlinx.coroutines.MainScope().launch {
                    try {
                        // A page with tracks but no album throws here and is reported by the inner
                        // catch as a playlist setup failure.
                        val album = trackPage.album ?: throw IllegalArgumentException("专辑信息为空")
                        // 1. 过滤掉免费专辑中不可播放的音频
                        val playableTracks = PlayableUtils.filterUnplayableTracksForFreeAlbum(album, tracks)
                        // If filtering removes every track, the callback gets an error and the
                        // player's current playlist is left as it was.
                        if (playableTracks.isEmpty()) {
                            callback?.onError("LOAD_ERROR", "下一页没有可播放的音频")
                            return@launch
                        }
                        
                        // 2. 过滤后的轨道列表 -> Playable列表
                        val playlist = PlayableUtils.getPlaylistFromTracks(album, playableTracks)
                        // An empty listenPackageId means no extra is attached to any item.
                        if (listenPackageId.isNotEmpty()) {
                            playlist.forEach { it.putExtraString("listenPackageId", listenPackageId) }
                        }
                        
                        // 3. 计算总页数
                        val count = trackPage.count
                        // Ceiling division using Kotlin's truncating integer division: count 45
                        // with pageSize 20 gives 44/20+1 = 3, and count 0 gives 1. A pageSize of 0
                        // throws ArithmeticException, which the inner catch reports.
                        val totalPage = (count - 1) / pageSize + 1
                        
                        // 4. 创建播放列表页面信息和播放器扩展信息
                        val playlistPage = PlaylistPage(count, totalPage).setStartPageIndex(nextPage)
                            .setEndPageIndex(nextPage)
                            .setPageId(1, albumId)
                        // 根据专辑的付费状态设置播放列表类型
                        val playlistType = if (album.isPaid) 6 else 1
                        // Paid albums get type 6 and all others get 1, stored as a byte. The
                        // paging data marks only nextPage as both start and end, so the playlist
                        // covers that single page.
                        val playerExtra = PlayerExtra(album, playlistPage, albumId, playlistType.toByte())
                        
                        // 5. 设置播放列表
                        playerManager.setPlaylist(playlist, playerExtra)
                        // The mode is reset to NORMAL on every page load, overriding whatever mode
                        // the player had.
                        playerManager.setPlaybackMode(PlaybackMode.NORMAL)
                        
                        // 专辑级专属倍速和PlayerSetting设置：仅当开关=true且专属倍速存在时使用，其余一律使用默认端播放倍速设置
                        try {
                            val albumSpeedInfo = audioService.playbackSpeedManager.getPlaybackSpeedInfo(albumId)
                            // An album rate of exactly 1.0 counts as no album speed even when the
                            // switch is on, so it falls through to the global setting.
                            if (albumSpeedInfo.useCurrentAlbum && albumSpeedInfo.rate != 1.0f) {
                                // 开关=true且专属倍速存在，使用专辑级别的倍速设置
                                playerManager.setSpeed(albumSpeedInfo.rate)
                                audioService.notifyPlaybackSpeedChanged(albumSpeedInfo.rate)
                                Logger.d("AudioServiceImpl", "加载下一页时已应用专辑专属倍速设置: rate=${albumSpeedInfo.rate}")
                            } else {
                                // 开关=false或专属倍速不存在，使用PlayerSetting全局倍速设置
                                val currentSpeed = PlayerSetting.getInstance(BusinessSDK.context).speed
                                // A global speed of 1.0 skips setSpeed and the notification
                                // entirely, so the player keeps its existing speed.
                                if (currentSpeed != 1.0f) {
                                    playerManager.setSpeed(currentSpeed)
                                    audioService.notifyPlaybackSpeedChanged(currentSpeed)
                                    Logger.d("AudioServiceImpl", "加载下一页时已应用PlayerSetting全局倍速设置: rate=$currentSpeed")
                                }
                            }
                        } catch (e: Exception) {
                            Logger.w("AudioServiceImpl", "加载下一页时应用专辑倍速设置失败", e)
                        }
                        // 7. 播放第一首
                        playerManager.skipTo(0)
                        // 8. 延迟500毫秒后再返回成功状态
                        delay(500L)

                        // 9. 返回成功状态
                        callback?.onSuccess(AudioOperationResult.pageLoadSuccess("下一页"))
                        // Success is sent at least 500 ms after skipTo(0); the delay suspends the
                        // coroutine instead of blocking the main thread.
                        Logger.d("AudioServiceImpl", "加载下一页并播放第一首成功")
                    } catch (e: Exception) {
                        // Catches failures from the album check, paging math, playlist setup and
                        // skipping. A failed speed step never reaches here because it has its own
                        // catch.
                        Logger.e("AudioServiceImpl", "设置播放列表异常", e)
                        callback?.onError("LOAD_ERROR", "设置播放列表失败: ${e.message}")
                    }
                }
            } else {
                // An empty page is reported at once, without starting a coroutine.
                callback?.onError("LOAD_ERROR", "下一页没有音频")
            }
        } catch (e: Exception) {
            // Covers only reading the tracks and launching the coroutine.
            Logger.e("AudioServiceImpl", "处理下一页数据异常", e)
            callback?.onError("LOAD_ERROR", "处理音频数据异常: ${e.message}")
        }
    }
}
