/*
 * Sends UC page events (login success or failure, pay requests and player requests) to a
 * thread-safe list of UcActionListener instances. Callers use the public notify methods directly.
 * Player requests can also arrive from a HaobaiBridgeManager: after registerBridgeManager, its
 * onUcPlayerRequested events flow through internalEventCallback into the same listener loop. Each
 * listener call has its own try/catch, so a listener that throws is logged and the rest are still
 * notified.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.fragment.FragmentEventCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.login.ExternalLoginError
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * UC动作管理器
 * 单例类，用于管理UC页面相关动作的监听器和事件分发
 */
object UcActionManager {

    /**
     * CopyOnWriteArrayList lets listeners be added or removed, even from inside a callback, while
     * a notify loop iterates over a snapshot. Notification follows registration order.
     */
    private val ucActionListeners = CopyOnWriteArrayList<UcActionListener>()

    /**
     * The same instance is passed to addEventListener and removeEventListener, so unregistering
     * depends on this object keeping its identity.
     */
    private val internalEventCallback = object : FragmentEventCallback {
        override fun onEvent(eventName: String, vararg params: Any) {
            when (eventName) {
                "onUcPlayerRequested" -> {
                    if (params.isNotEmpty()) {
                        // Only the first parameter is used. The event is dropped without logging
                        // if that parameter is not a PlayerRequestData, and likewise for events
                        // with no parameters or with any other name.
                        val playerData = params[0] as? PlayerRequestData
                        playerData?.let { notifyUcPlayerRequested(it) }
                    }
                }
            }
        }
    }
    
    /**
     * 添加UC动作监听器
     * @param listener 要添加的监听器
     */
    @JvmStatic
    fun addUcActionListener(listener: UcActionListener) {
        // A listener already in the list (by equals) is not added again, so it is notified once
        // per event.
        if (!ucActionListeners.contains(listener)) {
            ucActionListeners.add(listener)
            Logger.d("UcActionManager", "添加UC动作监听器")
        }
    }
    
    /**
     * 移除UC动作监听器
     * @param listener 要移除的监听器
     */
    @JvmStatic
    fun removeUcActionListener(listener: UcActionListener) {
        // remove returns false for a listener that is not registered, and then nothing is logged.
        if (ucActionListeners.remove(listener)) {
            Logger.d("UcActionManager", "移除UC动作监听器")
        }
    }
    
    /**
     * 清除所有UC动作监听器
     */
    @JvmStatic
    fun clearAllUcActionListeners() {
        ucActionListeners.clear()
        Logger.d("UcActionManager", "清除所有UC动作监听器")
    }
    
    /**
     * 通知登录失败事件
     * @param errorCode 错误码
     */
    @JvmStatic
    fun notifyLoginFailed(errorCode: ExternalLoginError) {
        Logger.d("UcActionManager", "通知登录失败: ${errorCode.message}, 错误码: ${errorCode.code}")
        // Listeners run synchronously on the caller's thread.
        ucActionListeners.forEach { listener ->

            try {
                listener.onLoginFailed(errorCode)

            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器登录失败时发生错误", e)
            }
        }
    }
    
    /**
     * 通知登录成功事件
     */
    @JvmStatic
    fun notifyLoginSuccess() {
        Logger.d("UcActionManager", "通知登录成功")
        ucActionListeners.forEach { listener ->
            try {
                listener.onLoginSuccess()
            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器登录成功时发生错误", e)
            }
        }
    }
    
    /**
     * 通知UC支付页面请求事件
     * @param albumId 专辑id
     */
    @JvmStatic
    fun notifyUcPayRequested(albumId: String) {
        Logger.d("UcActionManager", "通知UC支付页面请求: albumId=$albumId")
        ucActionListeners.forEach { listener ->

            try {
                listener.onUcPayRequested(albumId)

            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器支付页面请求时发生错误", e)
            }
        }
    }
    
    /**
     * 直接通知UC播放器请求（包外可调用）
     * @param playerData 播放器页面启动参数
     */
    @JvmStatic
    fun notifyUcPlayerRequest(playerData: PlayerRequestData) {
        // Entry point for player requests that do not come through the bridge; it notifies
        // listeners the same way the private notifyUcPlayerRequested does, with a different log
        // message.
        Logger.d("UcActionManager", "直接通知UC播放器请求: playerData=$playerData")
        ucActionListeners.forEach { listener ->
            try {
                listener.onUcPlayerRequested(playerData)
            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器失败", e)
            }
        }
    }

    private fun notifyUcPlayerRequested(playerData: PlayerRequestData) {
        Logger.d("UcActionManager", "通知UC播放器请求: playerData=$playerData")
        ucActionListeners.forEach { listener ->
            try {
                listener.onUcPlayerRequested(playerData)
            } catch (e: Exception) {
                Logger.e("UcActionManager", "通知UC动作监听器失败", e)
            }
        }
    }



    @JvmStatic
    fun registerBridgeManager(bridgeManager: HaobaiBridgeManager) {
        // Only the onUcPlayerRequested event is subscribed; login and pay events reach listeners
        // only through the notify methods.
        bridgeManager.addEventListener("onUcPlayerRequested", internalEventCallback)
        Logger.d("UcActionManager", "UC动作管理器已注册到 HaobaiBridgeManager")
    }

    @JvmStatic
    fun unregisterBridgeManager(bridgeManager: HaobaiBridgeManager?) {
        // A null manager is accepted, and in that case only the log line runs.
        bridgeManager?.removeEventListener("onUcPlayerRequested", internalEventCallback)
        Logger.d("UcActionManager", "UC动作管理器已从 HaobaiBridgeManager 注销")
    }

}
