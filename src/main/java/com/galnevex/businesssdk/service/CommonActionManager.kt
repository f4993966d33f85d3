/*
 * Broadcasts album-detail and player requests to every registered listener in registration order.
 * Listeners live in a copy-on-write list, so each broadcast iterates a snapshot, and adding or
 * removing a listener mid-broadcast does not disturb the loop in progress. Each listener call is
 * isolated: an exception is logged and the remaining listeners are still notified.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

/**
 * 通用动作管理器
 * 负责管理全局的通用动作监听器，支持多个监听器同时存在
 */
object CommonActionManager {
    
    /** 全局通用动作监听器列表 */
    private val commonActionListeners = CopyOnWriteArrayList<CommonActionListener>()
    
    /**
     * 添加全局通用动作监听器
     * @param listener 监听器实例
     */
    @JvmStatic
    fun addCommonActionListener(listener: CommonActionListener) {
        // Skips duplicates, so a listener registered twice still gets one call per request.
        if (!commonActionListeners.contains(listener)) {
            commonActionListeners.add(listener)
            Logger.d("CommonActionManager", "添加通用动作监听器")
        }
    }
    
    /**
     * 移除全局通用动作监听器
     * @param listener 监听器实例
     */
    @JvmStatic
    fun removeCommonActionListener(listener: CommonActionListener) {
        // remove returns false for an unknown listener, so nothing is logged then.
        if (commonActionListeners.remove(listener)) {
            Logger.d("CommonActionManager", "移除通用动作监听器")
        }
    }
    
    /**
     * 清除所有通用动作监听器
     */
    @JvmStatic
    fun clearAllCommonActionListeners() {
        commonActionListeners.clear()
        Logger.d("CommonActionManager", "清除所有通用动作监听器")
    }
    
    /**
     * 通知专辑详情页面请求
     * @param albumId 专辑ID
     */
    @JvmStatic
    fun notifyAlbumDetailRequested(albumId: String) {
        Logger.d("CommonActionManager", "通知专辑详情页请求: albumId=$albumId")
        // With no listeners registered this loop does nothing and the request is only logged.
        commonActionListeners.forEach { listener ->
            try {
                listener.onAlbumDetailRequested(albumId)
            } catch (e: Exception) {
                Logger.e("CommonActionManager", "通知通用动作监听器专辑详情页请求时发生错误", e)
            }
        }
    }
    
    /**
     * 通知播放器请求
     * @param playerData 播放器请求数据
     */
    @JvmStatic
    fun notifyPlayerRequest(playerData: PlayerRequestData) {
        Logger.d("CommonActionManager", "通知播放器请求: playerData=$playerData")

        // 通知所有通用动作监听器
        commonActionListeners.forEach { listener ->
            try {
                listener.onPlayerRequested(playerData)
            } catch (e: Exception) {
                Logger.e("CommonActionManager", "通知通用动作监听器播放器请求时发生错误", e)
            }
        }
    }
}
