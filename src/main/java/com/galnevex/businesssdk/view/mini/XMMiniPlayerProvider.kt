/*
 * Controls the mini player floating window for an activity, looking up its XMMiniPlayerView
 * through getInstance on each call. Showing needs BusinessSDK to be initialized, so that its
 * audioService can be handed to the view. Every operation catches exceptions, logs them, and
 * reports failure as false or does nothing.
 */
package com.galnevex.businesssdk.view.mini

import android.app.Activity

import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.service.FloatingPlayerProvider
import com.galnevex.businesssdk.utils.Logger

/**
 * 迷你播放器提供者
 * 实现FloatingPlayerProvider接口，提供悬浮窗控制功能
 */
class XMMiniPlayerProvider : FloatingPlayerProvider {
    
    private val TAG = "XMMiniPlayerProvider"
    
    override fun showFloatingPlayer(activity: Activity): Boolean {
        return try {
            val floatingWindow = XMMiniPlayerView.getInstance(activity)
            
            // 设置audioService引用
            if (BusinessSDK.isInitialized()) {
                floatingWindow.setAudioService(BusinessSDK.getInstance().audioService)
            } else {
                Logger.e(TAG, "BusinessSDK not initialized")
                return false
            }
            
            floatingWindow.isEnabled = true
            val result = floatingWindow.show(activity)
            Logger.d(TAG, "显示悬浮窗结果: $result")
            result
        } catch (e: Exception) {
            Logger.e(TAG, "显示悬浮窗失败", e)
            false
        }
    }
    
    override fun hideFloatingPlayer(activity: Activity) {
        try {
            val floatingWindow = XMMiniPlayerView.getInstance(activity)
            // The window is disabled before hiding, mirroring show, where it is enabled first.
            floatingWindow.isEnabled = false
            floatingWindow.hide()
            Logger.d(TAG, "隐藏悬浮窗成功")
        } catch (e: Exception) {
            Logger.e(TAG, "隐藏悬浮窗失败", e)
        }
    }
    
    override fun isFloatingPlayerShowing(activity: Activity): Boolean {
        return try {
            val floatingWindow = XMMiniPlayerView.getInstance(activity)
            floatingWindow.isShowing()
        } catch (e: Exception) {
            Logger.e(TAG, "检查悬浮窗状态失败", e)
            false
        }
    }
}
