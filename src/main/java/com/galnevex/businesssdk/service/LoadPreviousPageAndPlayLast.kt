/*
 * Suspending counterpart of the next-page callback for going backwards. It builds a playlist from
 * an already fetched previous page, loads it into the player, applies a playback speed and starts
 * the last playable item before reporting to the optional callback. It must be called from a
 * coroutine, starts none itself, and does not check tracks for emptiness before filtering. Only
 * album and count are read from trackPage, while the tracks to play come in as a separate list.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.network.bean.track.Track
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.player.entity.PlayerExtra
import com.galnevex.businesssdk.player.entity.PlaylistPage
import com.galnevex.businesssdk.player.util.PlayableUtils
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.delay

/**
 * 加载上一页并播放最后一首
 */
internal suspend fun loadPreviousPageAndPlayLast(
    trackPage: TrackPage,
    tracks: List<Track>,
    callback: AudioServiceCallback<AudioOperationResult>?,
    pageSize: Int,
    previousPage: Int,
    albumId: String,
    playerManager: FxPlayerManager,
    audioService: AudioServiceImpl,
    listenPackageId: String
) {
    try {
        // Missing album info throws and is reported by the catch at the end.
        val album = trackPage.album ?: throw IllegalArgumentException("专辑信息为空")
        // 1. 过滤掉免费专辑中不可播放的音频
        val playableTracks = PlayableUtils.filterUnplayableTracksForFreeAlbum(album, tracks)
        // Returning here leaves the current playlist in place.
        if (playableTracks.isEmpty()) {
            callback?.onError("LOAD_ERROR", "上一页没有可播放的音频")
            return
        }
        
        // 3. 过滤后的轨道列表 -> Playable列表
        val playlist = PlayableUtils.getPlaylistFromTracks(album, playableTracks)
        
        if (listenPackageId.isNotEmpty()) { playlist.forEach { it.putExtraString("listenPackageId", listenPackageId) } }
        // This is the index of the last filtered track and is used as the start position: 20
        // tracks with 3 filtered out give 17 and index 16.
        val lastIndex = playableTracks.size - 1
        // 5. 计算总页数
        val count = trackPage.count
        // Same ceiling division as the next-page path: count 41 with pageSize 20 gives 40/20+1 =
        // 3.
        val totalPage = (count - 1) / pageSize + 1
        
        // 6. 创建播放列表页面信息和播放器扩展信息
        val sourceId = albumId
        val playlistPage = PlaylistPage(count, totalPage).setStartPageIndex(previousPage)
            .setEndPageIndex(previousPage)
            .setPageId(1, sourceId)
        // 根据专辑的付费状态设置播放列表类型
        val playlistType = if (album.isPaid) 6 else 1
        // The paging data covers only previousPage, as both the start and end index.
        val playerExtra = PlayerExtra(album, playlistPage, sourceId, playlistType.toByte())
        
        // 7. 设置播放列表
        playerManager.setPlaylist(playlist, playerExtra)
        playerManager.setPlaybackMode(PlaybackMode.NORMAL)
        
        // 专辑级专属倍速和PlayerSetting设置：仅当开关=true且专属倍速存在时使用，其余一律使用默认端播放倍速设置
        try {
            val albumSpeedInfo = audioService.playbackSpeedManager.getPlaybackSpeedInfo(albumId)
            // As in the next-page path, an album rate of 1.0 counts as no album speed, so the
            // global setting is used instead.
            if (albumSpeedInfo.useCurrentAlbum && albumSpeedInfo.rate != 1.0f) {
                // 开关=true且专属倍速存在，使用专辑级别的倍速设置
                playerManager.setSpeed(albumSpeedInfo.rate)
                audioService.notifyPlaybackSpeedChanged(albumSpeedInfo.rate)
                Logger.d("AudioServiceImpl", "加载上一页时已应用专辑专属倍速设置: rate=${albumSpeedInfo.rate}")
            } else {
                // 开关=false或专属倍速不存在，使用PlayerSetting全局倍速设置
                val currentSpeed = PlayerSetting.getInstance(BusinessSDK.context).speed
                // A global rate of 1.0 leaves the player's speed as it is.
                if (currentSpeed != 1.0f) {
                    playerManager.setSpeed(currentSpeed)
                    audioService.notifyPlaybackSpeedChanged(currentSpeed)
                    Logger.d("AudioServiceImpl", "加载上一页时已应用PlayerSetting全局倍速设置: rate=$currentSpeed")
                }
            }
        } catch (e: Exception) {
            Logger.w("AudioServiceImpl", "加载上一页时应用专辑倍速设置失败", e)
        }
        
        // 9. 播放最后一首
        playerManager.skipTo(lastIndex)

        // 10. 延迟500毫秒后再返回成功状态
        delay(500L)

        // 11. 返回成功状态
        callback?.onSuccess(AudioOperationResult.pageLoadSuccess("上一页"))
        // If the calling coroutine is cancelled during the delay, the CancellationException is
        // caught below and reported as an error instead.
        Logger.d("AudioServiceImpl", "加载上一页并播放最后一首成功")
    } catch (e: Exception) {
        Logger.e("AudioServiceImpl", "设置播放列表异常", e)
        // Errors raised after setPlaylist leave the new playlist loaded even though the callback
        // reports failure.
        callback?.onError("LOAD_ERROR", "设置播放列表失败: ${e.message}")
    }
}
