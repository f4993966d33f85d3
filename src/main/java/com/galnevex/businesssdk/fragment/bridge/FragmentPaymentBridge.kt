/*
 * Forwards a payment request for an album and package to the bridge manager as an
 * "onPaymentRequested" event and reports the outcome through an optional callback. initialize and
 * release only write log lines, and the class keeps no state beyond its constructor references.
 */
package com.galnevex.businesssdk.fragment.bridge

import android.content.Context

import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.fragment.FragmentCallback
import com.galnevex.businesssdk.fragment.HaobaiBridgeManager
import com.galnevex.businesssdk.utils.Logger

class FragmentPaymentBridge(
    private val context: Context,
    private val bridgeManager: HaobaiBridgeManager
) {
    
    companion object {
        private const val TAG = "FragmentPaymentBridge"
    }
    
    fun initialize() {
        Logger.d(TAG, "FragmentPaymentBridge初始化完成")
    }
    
    fun release() {
        Logger.d(TAG, "FragmentPaymentBridge已释放")
    }
    
    fun requestPayment(
        albumId: String,
        packageId: String,
        callback: FragmentCallback<Boolean>? = null
    ) {
        try {
            bridgeManager.notifyEvent("onPaymentRequested", albumId, packageId)
            
            Logger.d(TAG, "支付请求已发出: albumId=$albumId, packageId=$packageId")
            // True here means notifyEvent returned without throwing, not that any payment
            // finished.
            callback?.onSuccess(true)
            
        } catch (e: Exception) {
            Logger.e(TAG, "发起支付请求失败", e)
            // If onSuccess itself throws, control also lands here, so the callback can get both
            // onSuccess and onError.
            callback?.onError(ExceptionMessageFormatter.format(e, StringBuilderFactory.create("发起支付请求失败: ")))
        }
    }
}
