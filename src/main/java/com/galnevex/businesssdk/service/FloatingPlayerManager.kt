/*
 * Keeps one process-wide view of a floating player: a cached visibility flag, a set of listeners
 * and an optional provider that can query and drive the real player. Visibility changes reach the
 * cache from the bridge event "onFloatingPlayerStateChanged", from live provider queries, from
 * unregistering the provider, or from direct calls. All of these pass through
 * updateFloatingPlayerState, which notifies listeners only when the value actually flips. Show and
 * hide requests go to the provider when one is registered, and otherwise are broadcast to
 * listeners. Bridge events arrive only between registerBridgeManager and unregisterBridgeManager.
 */
package com.galnevex.businesssdk.service

import android.app.Activity
import com.galnevex.businesssdk.fragment.FragmentEventCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 悬浮播放器管理器
 * 负责管理悬浮播放器与 SDK 之间的事件监听和状态同步
 * 使用订阅模式
 */
object FloatingPlayerManager {

    private const val TAG = "FloatingPlayerManager"
    
    // 监听器列表（支持多个监听器）
    private val floatingPlayerListeners = CopyOnWriteArrayList<FloatingPlayerListener>()
    
    // 悬浮播放器提供者（可选）
    @Volatile
    private var floatingPlayerProvider: FloatingPlayerProvider? = null

    // 当前悬浮播放器显示状态缓存
    @Volatile
    private var currentFloatingPlayerVisible: Boolean = false

    /**
     * 内部事件回调，用于接收来自 HaobaiBridgeManager 的悬浮播放器状态变化事件
     */
    private val internalEventCallback = object : FragmentEventCallback {
        // Events with other names are ignored, and so is this event when its first parameter is
        // missing or not a Boolean, because the safe cast yields null.
        override fun onEvent(eventName: String, vararg params: Any) {
            if (eventName == "onFloatingPlayerStateChanged") {
                (params.getOrNull(0) as? Boolean)?.let { isShowing ->
                    updateFloatingPlayerState(isShowing)
                    Logger.d(TAG, "悬浮播放器状态已变化: $isShowing")
                }
            }
        }
    }

    /**
     * 注册悬浮播放器状态变化监听器
     * @param listener FloatingPlayerListener 监听器
     */
    @JvmStatic
    fun addFloatingPlayerListener(listener: FloatingPlayerListener) {
        // Duplicates are detected by equals, so registering the same listener twice notifies it
        // only once per event.
        if (!floatingPlayerListeners.contains(listener)) {
            floatingPlayerListeners.add(listener)
            Logger.d(TAG, "添加悬浮播放器监听器")
        }
    }

    /**
     * 清除所有监听器
     */
    @JvmStatic
    fun clearAllFloatingPlayerListeners() {
        floatingPlayerListeners.clear()
        Logger.d(TAG, "清除所有悬浮播放器监听器")
    }

    /**
     * 获取悬浮播放器显示状态
     * 优先从提供者获取实时状态，如果没有提供者则返回缓存状态
     * @param activity Activity实例，用于获取悬浮播放器状态
     * @return Boolean 是否显示
     */
    @JvmStatic
    fun isFloatingPlayerVisible(activity: Activity): Boolean {
        val provider = floatingPlayerProvider
        if (provider != null) {
            try {
                val isShowing = provider.isFloatingPlayerShowing(activity)
                // A live value that differs from the cache refreshes it and notifies listeners, so
                // merely querying can fire onFloatingPlayerStateChanged; for example, cache false
                // and provider true gives one notification.
                if (currentFloatingPlayerVisible != isShowing) {
                    updateFloatingPlayerState(isShowing)
                }
                return isShowing
            } catch (e: Exception) {
                // A throwing provider falls back to the last cached value instead of propagating
                // the exception.
                Logger.e(TAG, "从提供者获取悬浮播放器状态失败", e)
                return currentFloatingPlayerVisible
            }
        }
        Logger.d(TAG, "获取悬浮播放器显示状态: $currentFloatingPlayerVisible")
        return currentFloatingPlayerVisible
    }

    /**
     * 通知所有监听器悬浮播放器请求
     * @param show 是否请求显示
     */
    private fun notifyFloatingPlayerRequested(show: Boolean) {
        val listeners = floatingPlayerListeners
        Logger.d(TAG, "通知悬浮播放器请求: show=$show, 监听器数量=${listeners.size}")
        listeners.forEach { listener ->
            try {
                listener.onFloatingPlayerRequested(show)
            } catch (e: Exception) {
                Logger.e(TAG, "通知悬浮播放器监听器失败", e)
            }
        }
    }

    /**
     * 通知所有监听器悬浮播放器状态变化
     * @param isVisible 是否显示
     */
    private fun notifyFloatingPlayerStateChanged(isVisible: Boolean) {
        val listeners = floatingPlayerListeners
        Logger.d(TAG, "通知悬浮播放器状态变化: visible=$isVisible, 监听器数量=${listeners.size}")
        listeners.forEach { listener ->
            try {
                listener.onFloatingPlayerStateChanged(isVisible)
            } catch (e: Exception) {
                Logger.e(TAG, "通知悬浮播放器状态变化监听器失败", e)
            }
        }
    }

    /**
     * 注册悬浮播放器 Bridge 管理器
     * @param bridgeManager HaobaiBridgeManager 实例
     */
    @JvmStatic
    fun registerBridgeManager(bridgeManager: HaobaiBridgeManager) {
        // The same internalEventCallback instance is passed here and in unregisterBridgeManager.
        bridgeManager.addEventListener("onFloatingPlayerStateChanged", internalEventCallback)
        Logger.d(TAG, "悬浮播放器管理器已注册到 HaobaiBridgeManager")
    }

    /**
     * 注册悬浮播放器提供者（可选）
     * 用于支持直接控制方式
     * @param provider FloatingPlayerProvider 提供者实例
     */
    @JvmStatic
    fun registerFloatingPlayerProvider(provider: FloatingPlayerProvider) {
        // Replaces any earlier provider but leaves the cached visibility untouched until the next
        // query or event.
        this.floatingPlayerProvider = provider
        Logger.d(TAG, "悬浮播放器提供者已注册")
    }

    /**
     * 移除悬浮播放器状态变化监听器
     * @param listener 要移除的监听器
     */
    @JvmStatic
    fun removeFloatingPlayerListener(listener: FloatingPlayerListener) {
        // remove returns false when the listener was never added, so nothing is logged in that
        // case.
        if (floatingPlayerListeners.remove(listener)) {
            Logger.d(TAG, "移除悬浮播放器监听器")
        }
    }

    /**
     * 请求显示/隐藏悬浮播放器
     * 优先使用提供者方式，如果没有提供者则回退到通知监听器
     * @param activity Activity实例，用于显示/隐藏悬浮播放器
     * @param show 是否显示
     * @return 操作是否成功
     */
    @JvmStatic
    fun requestShowFloatingPlayer(activity: Activity, show: Boolean): Boolean {
        Logger.d(TAG, "请求${if (show) "显示" else "隐藏"}悬浮播放器")
        Logger.d(TAG, "当前Provider状态: ${if (floatingPlayerProvider != null) "已注册" else "未注册"}")
        Logger.d(TAG, "当前监听器数量: ${floatingPlayerListeners.size}")

        // When a provider exists, listeners never receive the request, even if the provider fails
        // or throws.
        val provider = floatingPlayerProvider
        if (provider != null) {
            return try {
                val result = if (show) {
                    provider.showFloatingPlayer(activity)
                } else {
                    provider.hideFloatingPlayer(activity)
                    // hideFloatingPlayer returns nothing, so a hide counts as successful unless it
                    // throws.
                    true
                }
                Logger.d(TAG, "通过提供者${if (show) "显示" else "隐藏"}悬浮播放器${if (result) "成功" else "失败"}")
                result
            } catch (e: Exception) {
                Logger.e(TAG, "通过提供者控制悬浮播放器失败", e)
                false
            }
        }

        if (floatingPlayerListeners.isNotEmpty()) {
            // Success here only means that at least one listener was told; whether any listener
            // acts on it is not checked.
            notifyFloatingPlayerRequested(show)
            return true
        }

        Logger.w(TAG, "没有注册悬浮播放器监听器和提供者，无法处理显示/隐藏请求")
        return false
    }

    /**
     * 注销悬浮播放器 Bridge 管理器
     * @param bridgeManager HaobaiBridgeManager 实例
     */
    @JvmStatic
    fun unregisterBridgeManager(bridgeManager: HaobaiBridgeManager?) {
        // A null manager is accepted and skipped, though the log line still runs.
        bridgeManager?.removeEventListener("onFloatingPlayerStateChanged", internalEventCallback)
        Logger.d(TAG, "悬浮播放器管理器已从 HaobaiBridgeManager 注销")
    }

    /**
     * 注销悬浮播放器提供者
     */
    @JvmStatic
    fun unregisterFloatingPlayerProvider() {
        this.floatingPlayerProvider = null
        // Resets the cache to hidden; if it was showing, listeners receive
        // onFloatingPlayerStateChanged(false).
        updateFloatingPlayerState(false)
        Logger.d(TAG, "悬浮播放器提供者已注销")
    }

    /**
     * 更新悬浮播放器状态缓存
     * @param isVisible 是否显示
     */
    @JvmStatic
    fun updateFloatingPlayerState(isVisible: Boolean) {
        // Notifies only on a real change: with cache false, update(true) notifies once, and a
        // second update(true) is silent.
        if (currentFloatingPlayerVisible != isVisible) {
            currentFloatingPlayerVisible = isVisible
            Logger.d(TAG, "悬浮播放器状态已更新: $isVisible")
            notifyFloatingPlayerStateChanged(isVisible)
        }
    }
}
