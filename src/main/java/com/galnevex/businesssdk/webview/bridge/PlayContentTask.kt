/*
 * Starts playback of an album, optionally at a given track, through AlbumPlayerLoader and answers
 * the JS bridge callback with the result. On success it applies three settings in order: the
 * album's stored sort as the playback mode, a playback speed, and an optional delayed seek to
 * breakSecond. It then replies with the request fields and status "playing". Each of those steps
 * catches its own exceptions, so a failure there only logs a warning and never turns the reply
 * into an error. On failure the loader's code and message are forwarded, with defaults when they
 * are missing.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.player.util.AlbumPlayerLoader
import com.galnevex.businesssdk.player.util.PlayerSetting
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PlayContentTask(

    private val albumId: String,

    private val trackId: String,

    private val listenPackageId: String,

    private val module: AudioBridgeModule,

    private val callback: JSBridgeCallback,

    private val breakSecond: Double

) {

    fun run() {

        try {

            // An empty trackId is passed to the loader as null, but the success reply still echoes
            // the original empty string.
            AlbumPlayerLoader.playAlbumInfo(

                albumId,

                trackId.ifEmpty { null },

                listenPackageId

            ) { success, errorMessage, errorCode ->

                if (success) {

                    try {

                        val isAsc = module.albumSortManager.getAlbumSort(albumId)

                        val playbackMode =

                            module.albumSortManager.convertToPlaybackMode(isAsc)

                        module.playerManager.setPlaybackMode(playbackMode)

                        Logger.d("AudioBridgeModule", "已应用专辑 $albumId 的排序设置: isAsc=$isAsc, mode=$playbackMode")

                    } catch (e: Exception) {

                        Logger.w("AudioBridgeModule", "应用专辑排序设置失败", e)

                    }

                    try {

                        val speedInfo = module.playbackSpeedManager.getPlaybackSpeedInfo(albumId)

                        // The album-specific speed wins only when it is enabled and differs from
                        // 1.0. Otherwise the saved global speed is used, so an album rate of 1.0
                        // with useCurrentAlbum true still ends up with, say, a global 1.5. A rate
                        // of exactly 1.0 is never set or notified here.
                        if (speedInfo.useCurrentAlbum && speedInfo.rate != 1.0f) {

                            module.playerManager.setSpeed(speedInfo.rate)

                            module.notifyPlaybackSpeedChanged(speedInfo.rate)

                            Logger.d("AudioBridgeModule", "已应用专辑 $albumId 的专属倍速设置: rate=${speedInfo.rate}")

                        } else {

                            val savedSpeed =

                                PlayerSetting.getInstance(BusinessSDK.getContext()).speed

                            if (savedSpeed != 1.0f) {

                                module.playerManager.setSpeed(savedSpeed)

                                module.notifyPlaybackSpeedChanged(savedSpeed)

                                Logger.d("AudioBridgeModule", "已应用PlayerSetting全局倍速设置: rate=$savedSpeed")

                            }

                        }

                    } catch (e: Exception) {

                        Logger.w("AudioBridgeModule", "应用专辑倍速设置失败", e)

                    }

                    // Zero or negative values skip seeking. For example, 12.75 s becomes 12750 ms,
                    // and toInt drops any fractional millisecond.
                    if (breakSecond > 0) {

                        try {

                            val msTime = (breakSecond * 1000).toInt()

                            // The seek runs in a new main-scope coroutine 500 ms later, so
                            // onSuccess below is sent before the seek happens, and a seek failure
                            // is only logged.
                            MainScope().launch {

                                delay(500)

                                try {

                                    module.playerManager.seekTo(msTime)

                                    Logger.d("AudioBridgeModule", "已自动跳转到指定位置: ${breakSecond}s (${msTime}ms)")

                                } catch (e: Exception) {

                                    Logger.w("AudioBridgeModule", ExceptionMessageFormatter.format(e, StringBuilderFactory.create("自动跳转到指定位置失败: ")), e)

                                }

                            }

                        } catch (e: Exception) {

                            Logger.w("AudioBridgeModule", ExceptionMessageFormatter.format(e, StringBuilderFactory.create("处理breakSecond参数失败: ")), e)

                        }

                    }

                    callback.onSuccess(

                        mapOf(

                            "albumId" to albumId,

                            "trackId" to trackId,

                            "listenPackageId" to listenPackageId,

                            "status" to "playing",

                            "breakSecond" to breakSecond

                        )

                    )

                } else {

                    // A missing code falls back to 2007 and a missing message to a default text.
                    // The log prints the raw, possibly null, message.
                    val finalErrorCode = errorCode ?: 2007

                    val message = errorMessage ?: "播放失败"

                    callback.onError(finalErrorCode, message)

                    Logger.d("AudioBridgeModule", "播放失败: errorCode=$finalErrorCode, errorMessage=$errorMessage")

                }

            }

            // Runs as soon as playAlbumInfo returns, whether or not its callback reported success.
            // Only an exception thrown by playAlbumInfo skips it.
            module.notifyPlaylistSet(albumId)

        } catch (e: Exception) {

            Logger.e("AudioBridgeModule", "播放请求异常", e)

            BridgeErrorReporter.reportError(e, StringBuilderFactory.create("播放请求异常: "), callback, 2007)

        }

    }

}
