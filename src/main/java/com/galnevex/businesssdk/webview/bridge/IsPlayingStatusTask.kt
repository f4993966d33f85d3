/*
 * Asks the module's player manager whether audio is playing and returns that boolean under the
 * "data" key; any exception is logged and reported through BridgeErrorReporter with code 2000.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.utils.Logger

internal class IsPlayingStatusTask(private val callback: JSBridgeCallback, private val module: AudioBridgeModule) {

    fun run() {
        try {
            val isPlaying = module.playerManager.isPlaying()
            callback.onSuccess(mapOf("data" to isPlaying))
        } catch (e: Exception) {
            Logger.e("AudioBridgeModule", "检查播放状态失败", e)
            BridgeErrorReporter.reportError(e, StringBuilderFactory.create("检查播放状态失败: "), callback, 2000)
        }
    }
}
