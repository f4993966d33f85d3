/*
 * Gives a fragment host one entry object for the SDK, built only through create(). Payment, login,
 * playback and utility calls are passed to four bridge objects, each built with the context and
 * this manager. A per-event-name listener registry lets code in this module fire events through
 * notifyEvent. Setup and teardown run the same steps on either path: a supplied fragment's
 * onCreate and onDestroy, or manualInitialize and then manualRelease when there is no fragment.
 */
package com.galnevex.businesssdk.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.fragment.bridge.FragmentAudioBridge
import com.galnevex.businesssdk.fragment.bridge.FragmentLoginBridge
import com.galnevex.businesssdk.fragment.bridge.FragmentPaymentBridge
import com.galnevex.businesssdk.fragment.bridge.FragmentUtilBridge
import com.galnevex.businesssdk.network.bean.PlayListInfo
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.player.entity.Playable
import com.galnevex.businesssdk.player.entity.PlaybackMode
import com.galnevex.businesssdk.service.PaymentManager
import com.galnevex.businesssdk.utils.ChannelUtil
import com.galnevex.businesssdk.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The constructor is private, so every instance passes through the two checks in create().
 */
class HaobaiBridgeManager private constructor(
    private val context: Context,
    private val fragment: Fragment?
) : DefaultLifecycleObserver {
    
    companion object {
        private const val TAG = "HaobaiBridgeManager"
        
        /**
         * Returns null rather than throwing, so callers must null-check. The channel check runs
         * first, so on another channel the SDK state is never read.
         */
        fun create(context: Context, fragment: Fragment?): HaobaiBridgeManager? {
            if (!ChannelUtil.isHaobaiChannel) {
                Logger.w(TAG, "只有haobai渠道支持Fragment模式")
                return null
            }
            
            if (!BusinessSDK.isInitialized()) {
                Logger.e(TAG, "BusinessSDK尚未初始化")
                return null
            }
            
            return HaobaiBridgeManager(context, fragment)
        }
    }
    
    /**
     * The four bridges are built as soon as the manager is, but their initialize() runs only from
     * onCreate or manualInitialize.
     */
    private val audioBridge = FragmentAudioBridge(context, this)
    
    private val loginBridge = FragmentLoginBridge(context, this)
    
    private val utilBridge = FragmentUtilBridge(context, this)
    
    private val paymentBridge = FragmentPaymentBridge(context, this)
    
    /**
     * Maps an event name to its listeners in order of registration. The same callback added twice
     * is stored twice and fires twice. An emptied list stays in the map.
     */
    private val eventCallbacks = mutableMapOf<String, MutableList<FragmentEventCallback>>()
    
    /**
     * Main dispatcher plus SupervisorJob, so a failing child coroutine does not cancel its
     * siblings. Both release paths cancel it, and nothing here creates a new one.
     */
    internal val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    // 支付相关API - 委托给paymentBridge
    fun requestPayment(albumId: String, callback: FragmentCallback<Boolean>? = null) {
        // The listen package id always comes from ChannelUtil.getDefaultListenPackageId(). Unlike
        // playContent, callers cannot pass their own.
        paymentBridge.requestPayment(albumId, ChannelUtil.getDefaultListenPackageId(), callback)
    }
    
    // 用户登录相关API - 委托给loginBridge
    fun getUserInfo(callback: FragmentCallback<Profile?>) = loginBridge.getUserInfo(callback)
    
    fun getAccessToken(callback: FragmentCallback<String?>) = loginBridge.getAccessToken(callback)
    
    fun ticketAuth(ticket: String, callback: FragmentCallback<String>? = null) = loginBridge.ticketAuth(ticket, callback)
    
    fun logout(callback: FragmentCallback<Boolean>? = null) = loginBridge.logout(callback)

    // 播放控制API - 委托给audioBridge
    fun playContent(albumId: String, trackId: String? = null, listenPackageId: String? = null, callback: FragmentCallback<Boolean>? = null) {
        audioBridge.playContent(albumId, trackId, listenPackageId, callback)
    }
    
    fun pause(callback: FragmentCallback<Boolean>? = null) = audioBridge.pause(callback)
    
    fun resume(callback: FragmentCallback<Boolean>? = null) = audioBridge.resume(callback)
    
    fun stop(callback: FragmentCallback<Boolean>? = null) = audioBridge.stop(callback)
    
    fun next(callback: FragmentCallback<Boolean>? = null) = audioBridge.next(callback)
    
    fun prev(callback: FragmentCallback<Boolean>? = null) = audioBridge.prev(callback)
    
    fun seekTo(position: Long, callback: FragmentCallback<Boolean>? = null) = audioBridge.seekTo(position, callback)
    
    fun isPlaying(callback: FragmentCallback<Boolean>) = audioBridge.isPlaying(callback)
    
    fun getCurrentPlayable(callback: FragmentCallback<Playable?>) = audioBridge.getCurrentPlayable(callback)
    
    fun getPlaylistInfo(callback: FragmentCallback<PlayListInfo>) = audioBridge.getPlaylistInfo(callback)
    
    fun setPlaybackMode(mode: PlaybackMode, callback: FragmentCallback<Boolean>? = null) = audioBridge.setPlaybackMode(mode, callback)
    
    fun getPlaybackMode(): PlaybackMode = audioBridge.getPlaybackMode()
    
    fun setPlaybackSpeed(speed: Float, callback: FragmentCallback<Boolean>? = null) = audioBridge.setPlaybackSpeed(speed, callback)
    
    fun getPlaybackSpeed(): Float = audioBridge.getSpeed()
    
    fun toggle(callback: FragmentCallback<Boolean>? = null) = audioBridge.toggle(callback)
    
    fun setVolume(volume: Float) = audioBridge.setVolume(volume)
    
    fun getVolume(): Float = audioBridge.getVolume()
    
    // 工具类API - 委托给utilBridge
    fun showToast(message: String, callback: FragmentCallback<Boolean>? = null) = utilBridge.showToast(message, callback)
    
    fun copyToClipboard(text: String, callback: FragmentCallback<Boolean>? = null) = utilBridge.copyToClipboard(text, callback)
    
    fun getDeviceInfo(callback: FragmentCallback<Map<String, Any>>) = utilBridge.getDeviceInfo(callback)
    
    // 事件监听API
    fun addEventListener(eventName: String, callback: FragmentEventCallback) {
        // The first registration for a name creates its list.
        val callbacks = eventCallbacks.getOrPut(eventName) { mutableListOf() }
        callbacks.add(callback)
        Logger.d(TAG, "注册事件回调: $eventName")
    }
    
    fun removeEventListener(eventName: String, callback: FragmentEventCallback) {
        // For an unknown name or an unregistered callback this does nothing. Otherwise only one
        // occurrence of the callback is removed.
        eventCallbacks[eventName]?.remove(callback)
        Logger.d(TAG, "移除事件回调: $eventName")
    }
    
    internal fun notifyEvent(eventName: String, vararg params: Any?) {
        // Iterates over a copy, so a listener may add or remove listeners during dispatch. Each
        // call has its own try/catch, so one throwing listener does not stop the rest. An unknown
        // name dispatches nothing.
        eventCallbacks[eventName]?.toList()?.forEach { callback ->
            try {
                callback.onEvent(eventName, *params)
            } catch (e: Exception) {
                Logger.e(TAG, "事件回调执行错误: $eventName", e)
            }
        }
    }
    
    // Fragment生命周期管理
    init {
        // With a null fragment no observer is added, and the caller must use manualInitialize and
        // manualRelease instead. A lifecycle that is already past CREATED still delivers onCreate
        // to a newly added observer.
        fragment?.lifecycle?.addObserver(this)
        Logger.d(TAG, "HaobaiBridgeManager初始化完成")
    }
    
    /**
     * Bridges are set up before registering with PaymentManager, so they are ready before
     * PaymentManager holds a reference to this manager.
     */
    override fun onCreate(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onCreate")
        // 初始化各个桥接器
        audioBridge.initialize()
        loginBridge.initialize()
        utilBridge.initialize()
        paymentBridge.initialize()
        
        // 设置支付请求回调
        PaymentManager.registerBridgeManager(this)
    }
    
    override fun onStart(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onStart")
    }
    
    override fun onResume(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onResume")
    }
    
    override fun onPause(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onPause")
    }
    
    override fun onStop(owner: LifecycleOwner) {
        Logger.d(TAG, "Fragment onStop")
    }
    
    override fun onDestroy(owner: LifecycleOwner) {
        // Teardown runs in reverse of setup: release the bridges, unregister, cancel coroutines,
        // then drop every listener.
        Logger.d(TAG, "Fragment onDestroy")
        // 清理各个桥接器
        audioBridge.release()
        loginBridge.release()
        utilBridge.release()
        paymentBridge.release()
        
        // 清理支付回调
        PaymentManager.unregisterBridgeManager(this)
        // Cancels any coroutines still running in this scope, for example ones started through the
        // bridges.
        coroutineScope.cancel()
        // Drops listeners so that callbacks holding fragment references are not kept alive.
        eventCallbacks.clear()
    }
    
    /**
     * 手动初始化（用于非Fragment场景）
     */
    fun manualInitialize() {
        // Runs the same steps as onCreate. If a fragment is also attached, those steps run twice.
        Logger.d(TAG, "手动初始化桥接器")
        audioBridge.initialize()
        loginBridge.initialize()
        utilBridge.initialize()
        paymentBridge.initialize()
        
        // 设置支付请求回调
        PaymentManager.registerBridgeManager(this)
        Logger.d(TAG, "手动初始化桥接器完成")
    }
    
    /**
     * 手动释放资源
     */
    fun manualRelease() {
        Logger.d(TAG, "手动释放桥接器")
        // Runs the same steps as onDestroy.
        audioBridge.release()
        loginBridge.release()
        utilBridge.release()
        paymentBridge.release()
        
        // 清理支付回调
        PaymentManager.unregisterBridgeManager(this)
        // After this the scope is cancelled for good, since no code here creates a new one.
        coroutineScope.cancel()
        eventCallbacks.clear()
        Logger.d(TAG, "手动释放桥接器完成")
    }
}
