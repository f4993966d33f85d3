/*
 * Starts playback of a track within an album by passing the request to AlbumPlayerLoader, with a
 * PlayContentResultHandler that applies per-album settings once the load reports its result.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.player.util.AlbumPlayerLoader
import com.galnevex.businesssdk.player.util.PlaybackResumeSession
import com.galnevex.businesssdk.utils.Logger

internal suspend fun playContent(
    albumId: String,
    trackId: String,
    listenPackageId: String?,
    enableLocalBreakpointResume: Boolean,
    service: AudioServiceImpl,
    breakSecond: Double
) {
    // The resume session is switched off before the load request is issued, and this function does
    // not switch it back on.
    PlaybackResumeSession.setEnabled(false)
    try {
        // A null listenPackageId is passed as an empty string; an exception thrown while issuing
        // the request is only logged, so the caller gets no signal.
        AlbumPlayerLoader.playAlbumInfo(
            albumId,
            trackId,
            listenPackageId ?: "",
            enableLocalBreakpointResume,
            PlayContentResultHandler(
                service = service,
                albumId = albumId,
                breakSecond = breakSecond,
                enableLocalBreakpointResume = enableLocalBreakpointResume
            )
        )
    } catch (e: Exception) {
        Logger.e("AudioServiceImpl", "播放请求异常", e)
    }
}
