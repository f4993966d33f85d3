/*
 * Handles a successful load of the previous page of tracks. A non-empty page is passed to
 * loadPreviousPageAndPlayLast in a new MainScope coroutine, together with the paging and player
 * context captured at construction. An empty page is reported as LOAD_ERROR.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.network.bean.track.TrackPage
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.utils.Logger

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class PreviousPageLoadedHandler(
    private val callback: AudioServiceCallback<AudioOperationResult>?,
    private val pageSize: Int,
    private val previousPage: Int,
    private val albumId: String,
    private val playerManager: FxPlayerManager,
    private val service: AudioServiceImpl,
    private val listenPackageId: String
) : (TrackPage) -> Unit {
    override fun invoke(trackPage: TrackPage) {
        try {
            val cachedTracks = trackPage.tracks
            // An empty page produces an error instead of a launch, so the coroutine always
            // receives at least one track.
            if (cachedTracks.isNotEmpty()) {
                MainScope().launch {
                    loadPreviousPageAndPlayLast(
                        trackPage = trackPage,
                        tracks = cachedTracks,
                        callback = callback,
                        pageSize = pageSize,
                        previousPage = previousPage,
                        albumId = albumId,
                        playerManager = playerManager,
                        audioService = service,
                        listenPackageId = listenPackageId
                    )
                }
            } else {
                callback?.onError("LOAD_ERROR", "上一页没有音频")
            }
        } catch (e: Exception) {
            Logger.e("AudioServiceImpl", "处理上一页数据异常", e)
            callback?.onError(
                "LOAD_ERROR",
                StringBuilderFactory.buildString("处理音频数据异常: ").append(e.message).toString()
            )
        }
    }
}
