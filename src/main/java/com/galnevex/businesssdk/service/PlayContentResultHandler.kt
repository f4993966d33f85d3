/*
 * Handles the outcome of an album load. On success it applies, in order, the playback mode derived
 * from the album's sort, then a playback speed, then an optional delayed seek to a break position,
 * and finally tells the service that the playlist was set. On failure it only logs the error code
 * and message. Each settings step has its own try/catch, so a failure in the sort or speed step
 * does not stop the later steps or the playlist notification.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.player.core.local.FxPlayerManager
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.utils.Logger

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Captures the request's album, break position and resume flag so the loader can call it later as
 * a plain (success, message, errorCode) function.
 */
internal class PlayContentResultHandler(
    private val service: AudioServiceImpl,
    private val albumId: String,
    private val breakSecond: Double,
    private val enableLocalBreakpointResume: Boolean
) : (Boolean, String?, Int?) -> Unit {
    override fun invoke(
        success: Boolean,
        message: String?,
        errorCode: Int?
    ) {
        if (success) {
            val playerManager = FxPlayerManager.getInstance(service.context)
            try {
                val isAsc = service.albumSortManager.getAlbumSort(albumId)
                val mode = service.albumSortManager.convertToPlaybackMode(isAsc)
                playerManager.setPlaybackMode(mode)
                Logger.d("AudioServiceImpl", "已应用专辑 $albumId 的排序设置: isAsc=$isAsc, mode=$mode")
            } catch (e: Exception) {
                Logger.w("AudioServiceImpl", "应用专辑排序设置失败", e)
            }
            try {
                val speedInfo = service.playbackSpeedManager.getPlaybackSpeedInfo(albumId)
                // The album's own speed is used only when the album opts in and its rate differs
                // from 1.0; for example, useCurrentAlbum=true with rate 1.0 falls through to the
                // global PlayerSetting speed.
                if (speedInfo.useCurrentAlbum && speedInfo.rate != 1.0f) {
                    playerManager.setSpeed(speedInfo.rate)
                    service.notifyPlaybackSpeedChanged(speedInfo.rate)
                    Logger.d(
                        "AudioServiceImpl",
                        "已应用专辑 $albumId 的专属倍速设置: rate=${speedInfo.rate}"
                    )
                } else {
                    val playerSetting = PlayerSetting.getInstance(BusinessSDK.context)
                    val currentSpeed = playerSetting.getSpeed()
                    // A global speed of exactly 1.0 is neither applied nor announced, so the
                    // player keeps whatever speed it already has.
                    if (currentSpeed != 1.0f) {
                        playerManager.setSpeed(currentSpeed)
                        service.notifyPlaybackSpeedChanged(currentSpeed)
                        Logger.d(
                            "AudioServiceImpl",
                            "已应用PlayerSetting全局倍速设置: rate=$currentSpeed"
                        )
                    }
                }
            } catch (e: Exception) {
                Logger.w("AudioServiceImpl", "应用专辑倍速设置失败", e)
            }
            // A seek happens only for a positive break position while local breakpoint resume is
            // off; for example, breakSecond=12.5 gives 12500 ms, and any fraction of a millisecond
            // is dropped by toInt. The seek runs in a new MainScope coroutine after a delay, so
            // this handler returns and notifies the playlist before the seek happens.
            if (breakSecond > 0.0 && !enableLocalBreakpointResume) {
                val seekPositionMs = (breakSecond * 1000).toInt()
                try {
                    MainScope().launch {
                        seekAfterDelay(playerManager, seekPositionMs, breakSecond)
                    }
                } catch (e: Exception) {
                    Logger.w(
                        *arrayOf<Any>(
                            "AudioServiceImpl",
                            ExceptionMessageFormatter.format(
                                e,
                                StringBuilderFactory.buildString("处理breakSecond参数失败: ")
                            ),
                            e
                        )
                    )
                }
            }
            service.notifyPlaylistSet(albumId)
            Logger.d("AudioServiceImpl", "播放内容成功")
        } else {
            Logger.e(
                "AudioServiceImpl",
                "播放内容失败: errorCode=$errorCode, errorMessage=$message"
            )
        }
    }
}
