/*
 * Shows or hides the SDK's floating player for the given activity, depending on show, and answers
 * the bridge callback. A false result from the SDK becomes error 2022, as does any exception,
 * which is routed through BridgeErrorReporter.
 */
package com.galnevex.businesssdk.webview.bridge

import android.app.Activity
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.utils.Logger

internal class ShowFloatingPlayerTask(
    private val show: Boolean,
    private val activity: Activity,
    private val module: AudioBridgeModule,
    private val callback: JSBridgeCallback
) {

    fun run() {
        try {
            val sdkInstance = BusinessSDK.Companion.getInstance()
            val success = if (show) {
                sdkInstance.showFloatingPlayer(activity)
            } else {
                sdkInstance.hideFloatingPlayer(activity)
            }

            // Listeners are told about the new state only when the SDK call succeeded, and before
            // the callback replies.
            if (success) {

                module.notifyFloatingPlayerStateChanged(show)
                callback.onSuccess(mapOf("show" to show))
            } else {
                Logger.w("AudioBridgeModule", "showFloatingPlayer failed: SDK返回false, 可能未启用或未初始化")
                callback.onError(2022, "悬浮窗控制失败，可能未启用或未初始化")
            }
        } catch (e: Exception) {
            Logger.e("AudioBridgeModule", "设置浮动播放器失败", e)
            BridgeErrorReporter.reportError(e, StringBuilderFactory.create("设置浮动播放器失败: "), callback, 2022)
        }
    }
}
