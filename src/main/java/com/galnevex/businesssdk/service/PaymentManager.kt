/*
 * Routes payment events between the SDK's own payment flow and the host app. Bridge events named
 * "onPaymentRequested" arrive through internalEventCallback and are passed to every
 * PaymentListener. notifyHostPaymentRequired sends a JSON payload to HostPaymentListeners together
 * with a callback, and that callback returns the result through dispatchHostPaymentResult to
 * weakly held PaymentResultNotifiers. The listener lists are copy-on-write, so dispatch iterates a
 * snapshot while other threads add or remove entries. paymentType is volatile and only ever holds
 * 0 or 1 after normalization.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.fragment.FragmentEventCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.utils.Logger

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

/**
 * 支付管理器
 * 统一管理我方支付和第三方支付，支持设置支付类型开关
 *
 */
object PaymentManager {

    const val PAYMENT_TYPE_SELF = 0 // 我方支付
    const val PAYMENT_TYPE_HOST = 1 // 第三方支付（接入方）

    /**
     * Volatile so a type set on one thread is seen by readers on any other thread without locking.
     */
    @Volatile
    private var paymentType = PAYMENT_TYPE_SELF

    /**
     * A listener added while dispatch is running is not called in that round, because forEach
     * walks a snapshot.
     */
    private val paymentListeners = CopyOnWriteArrayList<PaymentListener>()
    
    private val hostPaymentListeners = CopyOnWriteArrayList<HostPaymentListener>()

    /**
     * Weak references let a bridge that has been garbage-collected drop out; cleared entries are
     * pruned on register and on dispatch.
     */
    private val paymentResultNotifiers = CopyOnWriteArrayList<WeakReference<PaymentResultNotifier>>()

    /**
     * One shared instance, so removeEventListener can match the exact object that addEventListener
     * registered.
     */
    private val internalEventCallback = object : FragmentEventCallback {
        override fun onEvent(eventName: String, vararg params: Any) {
            // Both the album id and the package id are required; any other event name, or fewer
            // than two params, is ignored.
            if (eventName != "onPaymentRequested" || params.size < 2) {
                return
            }

            // A param that is not a String drops the event silently, e.g. ("a1", 5) returns before
            // notifying.
            val albumId = params[0] as? String ?: return
            val packageId = params[1] as? String ?: return
            notifyPaymentRequested(albumId, packageId)
        }
    }

    /**
     * 设置支付类型
     * @param type 支付类型：0=我方支付（默认），1=第三方支付（接入方）
     */
    @JvmStatic
    fun setPaymentType(type: Int) {
        paymentType = normalizePaymentType(type)
        Logger.d("PaymentManager", "支付模式已设置: paymentType=$paymentType")
    }

    @JvmStatic
    fun syncFromSdkConfig(type: Int?) {
        // A missing config value means self payment.
        setPaymentType(type ?: PAYMENT_TYPE_SELF)
    }

    /**
     * 获取支付类型
     */
    @JvmStatic
    fun getPaymentType(): Int = paymentType
    
    /**
     * 通知接入方处理第三方支付
     * @param paymentParamsJson paymentParams对象的JSON字符串
     * @return 是否已通知
     */
    @JvmStatic
    fun notifyHostPaymentRequired(paymentParamsJson: String): Boolean {
        Logger.d("PaymentManager", "通知接入方处理他方支付: paymentParamsJson=$paymentParamsJson")
        
        val listeners = hostPaymentListeners
        // False tells the caller that nobody can handle host payment; true only means a listener
        // existed, even if every call threw.
        if (listeners.isEmpty()) {
            Logger.w("PaymentManager", "未设置他方支付监听器")
            return false
        }
        
        listeners.forEach { listener ->
            try {
                // Each listener gets its own callback, so if two listeners both report, H5
                // receives two results.
                listener.onHostPaymentRequired(
                    paymentParamsJson,
                    createHostPaymentCallback()
                )
            } catch (e: Exception) {
                Logger.e("PaymentManager", "通知他方支付监听器失败", e)
            }
        }
        return true
    }

    internal fun registerPaymentResultNotifier(notifier: PaymentResultNotifier) {
        // The lock makes the duplicate check and the add atomic between concurrent registrations.
        synchronized(paymentResultNotifiers) {
            cleanupPaymentResultNotifiers()
            val exists = paymentResultNotifiers.any { it.get() === notifier }
            if (exists) {
                return
            }
            paymentResultNotifiers.add(WeakReference(notifier))
        }
        Logger.d("PaymentManager", "注册支付结果 H5 通知器")
    }

    internal fun unregisterPaymentResultNotifier(notifier: PaymentResultNotifier) {
        // Also prunes cleared references in the same pass.
        paymentResultNotifiers.removeAll { it.get() == null || it.get() === notifier }
        Logger.d("PaymentManager", "注销支付结果 H5 通知器")
    }

    @JvmStatic
    fun notifyHostPaymentResult(result: HostPaymentResult): Boolean {
        // False when no live notifier remains.
        return dispatchHostPaymentResult(result)
    }

    /**
     * 注册到 HaobaiBridgeManager
     */
    @JvmStatic
    fun registerBridgeManager(bridgeManager: HaobaiBridgeManager) {
        // Registering on two managers makes both of them deliver to the same listeners.
        bridgeManager.addEventListener("onPaymentRequested", internalEventCallback)
        Logger.d("PaymentManager", "支付管理器已注册到历史 Fragment 桥接管理器")
    }

    @JvmStatic
    fun unregisterBridgeManager(bridgeManager: HaobaiBridgeManager?) {
        bridgeManager?.removeEventListener("onPaymentRequested", internalEventCallback)
        Logger.d("PaymentManager", "支付管理器已从历史 Fragment 桥接管理器注销")
    }

    /**
     * 添加支付监听器（公共 API）
     */
    @JvmStatic
    fun addPaymentListener(listener: PaymentListener) {
        // Duplicates are judged by equals, so adding the same listener twice is a no-op.
        if (!paymentListeners.contains(listener)) {
            paymentListeners.add(listener)
            Logger.d("PaymentManager", "添加支付监听器")
        }
    }

    /**
     * 移除支付监听器（公共 API）
     */
    @JvmStatic
    fun removePaymentListener(listener: PaymentListener) {
        if (paymentListeners.remove(listener)) {
            Logger.d("PaymentManager", "移除支付监听器")
        }
    }
    
    /**
     * 添加他方支付监听器（公共 API）
     */
    @JvmStatic
    fun addHostPaymentListener(listener: HostPaymentListener) {
        if (!hostPaymentListeners.contains(listener)) {
            hostPaymentListeners.add(listener)
            Logger.d("PaymentManager", "添加他方支付监听器")
        }
    }
    
    /**
     * 移除他方支付监听器（公共 API）
     */
    @JvmStatic
    fun removeHostPaymentListener(listener: HostPaymentListener) {
        if (hostPaymentListeners.remove(listener)) {
            Logger.d("PaymentManager", "移除他方支付监听器")
        }
    }
    
    /**
     * 清除所有他方支付监听器（公共 API）
     */
    @JvmStatic
    fun clearAllHostPaymentListeners() {
        hostPaymentListeners.clear()
        Logger.d("PaymentManager", "清除所有他方支付监听器")
    }
    
    /**
     * 清除所有支付监听器（公共 API）
     */
    @JvmStatic
    fun clearAllPaymentListeners() {
        paymentListeners.clear()
        Logger.d("PaymentManager", "清除所有支付监听器")
    }

    /**
     * Runs on whatever thread the bridge fires the event on; one listener's exception is logged
     * and the rest are still called.
     */
    private fun notifyPaymentRequested(albumId: String, packageId: String) {
        Logger.d("PaymentManager", "通知支付请求: albumId=$albumId, packageId=$packageId")

        paymentListeners.forEach { listener ->
            try {
                listener.onPaymentRequested(albumId, packageId)
            } catch (e: Exception) {
                Logger.e("PaymentManager", "通知支付监听器失败", e)
            }
        }
    }

    /**
     * Unknown values fall back to self payment, e.g. 2 becomes 0 with a warning.
     */
    private fun normalizePaymentType(type: Int): Int {
        return when (type) {
            PAYMENT_TYPE_SELF, PAYMENT_TYPE_HOST -> type
            else -> {
                Logger.w("PaymentManager", "无效 paymentType=$type，使用默认我方支付")
                PAYMENT_TYPE_SELF
            }
        }
    }

    private fun createHostPaymentCallback(): HostPaymentCallback {
        return object : HostPaymentCallback {
            override fun onPaymentResult(result: HostPaymentResult) {
                // Goes through the public entry point, so results reported by a host listener
                // follow the same path as direct calls.
                notifyHostPaymentResult(result)
            }
        }
    }

    private fun cleanupPaymentResultNotifiers() {
        paymentResultNotifiers.removeAll { it.get() == null }
    }

    private fun dispatchHostPaymentResult(result: HostPaymentResult): Boolean {
        cleanupPaymentResultNotifiers()
        // Collects strong references first so that no notifier can be collected partway through
        // the loop.
        val notifiers = paymentResultNotifiers
            .mapNotNull { it.get() }
        if (notifiers.isEmpty()) {
            Logger.w("PaymentManager", "未找到可通知 H5 的支付桥")
            return false
        }
        notifiers.forEach { notifier ->
            try {
                notifier.notifyHostPaymentResult(result)
            } catch (e: Exception) {
                Logger.e("PaymentManager", "通知 H5 支付结果失败", e)
            }
        }
        // True means at least one live notifier was found, even if every notify call threw.
        return true
    }

}
