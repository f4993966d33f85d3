/*
 * Loads the first page of an album's tracks for the current user, turns it into a player playlist
 * and moves playback to a requested track. playAlbumInfo subscribes to queryAlbumTracks.
 * queryAlbumTracks fetches through TrackRepository, requires album info and passes the page to
 * processPlaylist. processPlaylist installs the playlist in FxPlayerManager and returns a start
 * index, or -1 with an error code. Empty results go to
 * AlbumPlayerErrorCallbackManager.notifyPlaylistEmpty, stream failures go to notifyPlaylistError,
 * and both outcomes reach the optional callback. PlaybackResumeSession is enabled per request and
 * switched off on each failure path.
 */
package com.galnevex.businesssdk.player.util

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.login.UserManager
import com.galnevex.businesssdk.network.bean.album.AlbumDetailData
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.network.repository.TrackRepository
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.player.entity.PlayerExtra
import com.galnevex.businesssdk.player.entity.PlaylistPage
import com.galnevex.businesssdk.utils.Logger

import io.reactivex.rxjava3.core.Single

import kotlin.text.toLongOrNull

/**
 * 专辑播放列表加载器
 */
object AlbumPlayerLoader {

    /**
     * 播放专辑信息
     */
    fun playAlbumInfo(
        albumId: String,
        trackId: String?,
        listenPackageId: String
    ) {
        // Local breakpoint resume is off and there is no callback, so failures reach only the
        // global listeners.
        playAlbumInfo(albumId, trackId, listenPackageId, false, null)
    }

    /**
     * 播放专辑信息
     */
    fun playAlbumInfo(
        albumId: String,
        trackId: String?,
        listenPackageId: String = "",
        enableLocalBreakpointResume: Boolean = false,
        callback: ((Boolean, String?, Int?) -> Unit)? = null
    ) {
        // A null or empty trackId becomes 0, which processPlaylist reads as "start at the first
        // track"; a non-numeric string throws here, before subscribing, so neither error path
        // runs.
        val id = trackId?.takeIf { it.isNotEmpty() }?.toLong() ?: 0L
        // Only page 1 with 20 items is requested; the track id is sent as recordId and reused
        // later to locate the start position.
        queryAlbumTracks(albumId, id, 1, 20, UserManager.getInstance().getUid(), listenPackageId, enableLocalBreakpointResume)
            .compose(RxHelper.threadScheduler())
            .subscribe({ (_, index, errorCode) ->
                // index 表示播放列表中起始播放的位置，需要将播放位置指定
                if (index >= 0) {
                    // 使用 position 指定播放位置
                    Logger.d("playAlbumInfo play index =$index")
                    // The index refers to the filtered playlist, e.g. if the requested track is
                    // the third playable one, this is skipTo(2).
                    FxPlayerManager.getInstance(BusinessSDK.context).skipTo(index)
                    callback?.invoke(true, null, null)
                } else {
                    // index < 0 表示播放列表为空或出现问题，需要通知上层
                    PlaybackResumeSession.setEnabled(false)
                    val msg = if (errorCode == 2501) {
                        "该专辑为非版权内容，暂时无法播放"
                    } else {
                        "专辑中没有可播放的音频"
                    }
                    Logger.w("playAlbumInfo 播放列表处理出现问题，无法播放, errorCode=$errorCode")
                    callback?.invoke(false, msg, errorCode)
                }
            }, {
                // This branch receives network errors, the missing-album exception and any
                // exception thrown in processPlaylist; all of them are reported with the fixed
                // code 2007.
                Logger.e("playAlbumInfo " + it.stackTraceToString())
                PlaybackResumeSession.setEnabled(false)
                // 播放失败，回调错误信息
                val errorMsg = "加载播放列表失败: ${it.message ?: "未知错误"}"
                callback?.invoke(false, errorMsg, 2007)
                // 同时通过全局回调通知
                AlbumPlayerErrorCallbackManager.notifyPlaylistError(albumId, errorMsg, 2007, it)
            })
    }

    /**
     * A non-numeric albumId is sent as 0 and a non-numeric uid as null.
     */
    private fun queryAlbumTracks(
        albumId: String,
        recordId: Long?,
        pageIndex: Int,
        pageSize: Int,
        userId: String,
        listenPackageId: String,
        enableLocalBreakpointResume: Boolean
    ): Single<Triple<AlbumDetailData, Int, Int?>> {
        val trackPageSingle =
            TrackRepository.queryTracks(
                albumId.toLongOrNull() ?: 0L,
                page = pageIndex,
                count = pageSize,
                uid = userId.toLongOrNull(),
                recordId = recordId
            )
        val singleAlbumAndTrackPage = trackPageSingle.flatMap {
            // Throwing inside flatMap turns a response without an album into an error signal,
            // which ends in playAlbumInfo's 2007 branch.
            val album = it.album ?: throw IllegalArgumentException("未查到相关专辑信息")
            val trackPage = it
            // No second request is made; the album is only wrapped and paired with the page
            // already fetched.
            Single.just(
                AlbumDetailData(album, false, false)
            ).map { albumDetailData ->
                Pair(albumDetailData, trackPage)
            }
        }
        // processPlaylist runs inside this map, so its player side effects happen during the
        // stream and any exception it throws becomes a stream error.
        return singleAlbumAndTrackPage.map { (albumDetailData, trackPage) ->
            val (index, errorCode) =
                processPlaylist(albumDetailData, trackPage, recordId, listenPackageId, enableLocalBreakpointResume)
            Triple(albumDetailData, index, errorCode)
        }
    }

    /**
     * 处理播放列表（合并播放列表处理逻辑）
     * 
     * @param albumDetailData 专辑详情数据
     * @param trackPage 音频分页数据
     * @param trackId 要定位的音频ID
     * @param listenPackageId 续播包ID
     * @return Pair<位置索引, 错误码>
     *         - 成功时: Pair(position, null)
     *         - 失败时: Pair(-1, errorCode)，errorCode 为 2019（无可播放）或 2501（非版权）
     */
    private fun processPlaylist(
        albumDetailData: AlbumDetailData,
        trackPage: TrackPage,
        trackId: Long?,
        listenPackageId: String,
        enableLocalBreakpointResume: Boolean
    ): Pair<Int, Int?> {
        // Enabled before the playlist is set; each early return below sets it back to false.
        PlaybackResumeSession.setEnabled(enableLocalBreakpointResume)
        Logger.d("processPlaylist track size =${trackPage.tracks?.size}")
        val album = albumDetailData.album
        val tracks = trackPage.tracks
        val totalCount = trackPage.count
        val totalPage = trackPage.totalPage
        val currentPage = trackPage.currentPage
        val playerManager = FxPlayerManager.getInstance(BusinessSDK.context)
        val albumId = album.albumId.toString()
        val isPaid = album.isPaid
        // Paid albums use resource 2 and sort 6, free ones use 1 and 1; the resource value also
        // builds the album tag compared below.
        val resourceId = if (isPaid) 2 else 1
        val sortType = if (isPaid) 6 else 1
        val playlistPage: PlaylistPage? //分页数据
        Logger.d("AlbumPlayerLoader", "分页信息: totalCount=$totalCount, totalPage=$totalPage, currentPage=$currentPage")
        // 检查音频列表
        if (totalCount == 0 || tracks.isNullOrEmpty()) {
            // 根据专辑类型返回不同的错误码
            val errorCode: Int
            val errorMsg: String
            if (album.payType == null) {
                errorCode = 2501
                errorMsg = "该专辑为非版权内容，暂时无法播放"
                Logger.d("AlbumPlayerLoader", "检测到非版权内容: albumId=$albumId, title=${album.title}, trackCount=${album.trackCount}")
            } else {
                errorCode = 2019
                errorMsg = "专辑中没有可播放的音频"
                Logger.d("AlbumPlayerLoader", "播放列表为空: albumId=$albumId")
            }

            // 通过全局回调通知播放列表为空
            AlbumPlayerErrorCallbackManager.notifyPlaylistEmpty(
                albumId = albumId,
                message = errorMsg,
                errorCode = errorCode
            )

            PlaybackResumeSession.setEnabled(false)
            return Pair(-1, errorCode)
        }
        // Start and end page are both the current page, so the page info records only the single
        // page loaded here.
        playlistPage = PlaylistPage(totalCount, totalPage)
            .setStartPageIndex(currentPage)
            .setEndPageIndex(currentPage)
            .setPageId(resourceId, albumId)
        Logger.d("AlbumPlayerLoader", "设置完毕: 是否有下一页=${(totalPage > currentPage)}, playlistPage=$playlistPage")

        val realPlayerExtra =
            PlayerExtra(album, playlistPage, albumId, sortType.toByte())


        // 过滤不可播放的初始化播放列表
        val filteredTracks = PlayableUtils.filterUnplayableTracksForFreeAlbum(album, tracks)
        // Filtering can empty a non-empty page, e.g. 20 tracks that are all unplayable, so a
        // second empty check always reports 2019.
        if (filteredTracks.isNullOrEmpty()) {
            Logger.w("AlbumPlayerLoader", "过滤后无可播放音频: albumId=$albumId, 原始size=${tracks.size}")
            val errorCode = 2019
            // 通过全局回调通知播放列表为空
            AlbumPlayerErrorCallbackManager.notifyPlaylistEmpty(
                albumId = albumId,
                message = "专辑中没有可播放的音频",
                errorCode = errorCode
            )
            PlaybackResumeSession.setEnabled(false)
            return Pair(-1, errorCode)
        }

        // Built from the filtered tracks, so playlist positions match the indexes used for the
        // start position.
        val playlist = PlayableUtils.getPlaylistFromTracks(album, filteredTracks)
        // Each item gets the package id only when one was given.
        if (listenPackageId.isNotEmpty()) {
            playlist.forEach {
                it.putExtraString("listenPackageId", listenPackageId)
            }
        }
        
        // 根据 trackId 确定播放位置
        val position = if (trackId != 0L) {
            // 有指定的 trackId，查找该音频在列表中的位置
            TrackUtils.getPositionByTrackId(filteredTracks, trackId!!)
        } else {
            // trackId 为 0，从第一条开始播放
            0
        }
        // Both flags reduce to trackId != 0L, so naming a specific track always forces the
        // playlist to be replaced, even for the same album.
        val isTracksIndex = trackId != 0L
        val isNeedPlay = isTracksIndex && trackId != 0L
        // 不仅要检查albumTag，还要检查播放列表是否真的已更新
        val newAlbumTag = PlayerExtra.getTag(albumId, resourceId.toByte())
        val currentAlbumTag = playerManager.currentAlbumTag
        val shouldForceUpdate = isNeedPlay
        
        // For the same album with no specific track, the playlist is reset only if the player is
        // not at position 0. For example, when reopening it while at position 3, the playlist is
        // replaced and 0 is returned; at position 0, the current playlist is kept.
        if (!shouldForceUpdate && newAlbumTag == currentAlbumTag) {
            // tag相同，检查播放列表是否真的已更新
            if (playerManager.getCurrentPosition() != 0) {
                playerManager.setPlaylist(playlist, realPlayerExtra)
                // 播放列表已更新，确保 PlaybackMode 设为 NORMAL
                try {
                    playerManager.setPlaybackMode(PlaybackMode.NORMAL)
                    Logger.d("AlbumPlayerLoader", "播放列表已更新，PlaybackMode设为NORMAL")
                } catch (e: Exception) {
                    Logger.w("AlbumPlayerLoader", "设置PlaybackMode失败", e)
                }
                return Pair(position, null)
            } else {
                return Pair(position, null)
            }
        } else {
            Logger.d("AlbumPlayerLoader", "更新播放列表: shouldForceUpdate=$shouldForceUpdate, newAlbumTag=$newAlbumTag, currentAlbumTag=$currentAlbumTag")
        }
        // 重新设置播放列表，确保使用正确的 PlayerExtra
        playerManager.setPlaylist(playlist, realPlayerExtra)
        // 播放列表已加载，确保 PlaybackMode 设为 NORMAL
        try {
            // A failure to set the mode is only logged; the position is still returned.
            playerManager.setPlaybackMode(PlaybackMode.NORMAL)
            Logger.d("AlbumPlayerLoader", "播放列表已加载，PlaybackMode设为NORMAL")
        } catch (e: Exception) {
            Logger.w("AlbumPlayerLoader", "设置PlaybackMode失败", e)
        }
        // A null error code marks success; playAlbumInfo then branches only on the index.
        return Pair(position, null)
    }

}
