/*
 * Exposes two payment calls to web content through the JS bridge and passes the host's payment
 * outcome back to the page as an event. A page calls notifyHostPaymentRequired; the handler checks
 * that the payment type is 1, strips the callback fields from the request and hands the remaining
 * JSON string to PaymentManager. The module registers itself with PaymentManager in initialize and
 * unregisters in release. While it is registered, host results reach notifyHostPaymentResult and
 * are pushed to the page as onHostPaymentResult.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.service.HostPaymentResult
import com.galnevex.businesssdk.service.PaymentManager
import com.galnevex.businesssdk.service.PaymentResultNotifier
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView
import org.json.JSONObject

/**
 * 支付桥接模块
 * 
 * 提供支付相关的JSBridge方法：
 * 1. getPaymentType - 获取支付模式
 * 2. notifyHostPaymentRequired - 通知接入方进行支付
 */
class PaymentBridgeModule(private val webView: IWebView) : JSBridgeModule, PaymentResultNotifier {

    companion object {
        private const val MODULE_NAME = "PaymentBridge"

        private val SUPPORTED_METHODS = listOf(
            "getPaymentType",
            "notifyHostPaymentRequired"
        )

        private const val METHOD_GET_PAYMENT_TYPE = "getPaymentType"
        private const val METHOD_NOTIFY_HOST_PAYMENT_REQUIRED = "notifyHostPaymentRequired"
    }

    override fun getModuleName(): String = MODULE_NAME

    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    /**
     * A call without a callback is logged and dropped, and the page gets no reply. Any exception
     * thrown by a handler becomes error code 1000.
     */
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            if (callback == null) {
                Logger.e("PaymentBridgeModule", "该接口只支持异步调用，请提供callback参数")
                return
            }
            when (methodName) {
                METHOD_GET_PAYMENT_TYPE -> handleGetPaymentType(callback)
                METHOD_NOTIFY_HOST_PAYMENT_REQUIRED -> handleNotifyHostPaymentRequired(params, callback)
                else -> {
                    callback.onError(1004, "不支持的方法: $methodName")
                }
            }
        } catch (e: Exception) {
            Logger.e("PaymentBridgeModule", "Method call failed: $methodName", e)
            callback?.onError(1000, "方法调用失败: ${e.message}")
        }
    }

    override fun initialize() {
        // 注册支付结果通知器
        PaymentManager.registerPaymentResultNotifier(this)
        Logger.d("PaymentBridgeModule", "Payment module initialized")
    }

    override fun release() {
        // 注销支付结果通知器
        PaymentManager.unregisterPaymentResultNotifier(this)
        Logger.d("PaymentBridgeModule", "Payment module released")
    }

    /**
     * 处理获取支付模式请求
     */
    private fun handleGetPaymentType(callback: JSBridgeCallback) {
        val paymentType = PaymentManager.getPaymentType()
        Logger.d("PaymentBridgeModule", "getPaymentType被调用: paymentType=$paymentType")
        
        callback.onSuccess(mapOf("paymentType" to paymentType))
    }

    /**
     * 处理通知接入方支付请求
     */
    private fun handleNotifyHostPaymentRequired(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("PaymentBridgeModule", "notifyHostPaymentRequired被调用: $params")
        
        try {
            // 检查当前是否为他方支付模式
            val paymentType = PaymentManager.getPaymentType()
            // Any type other than 1 rejects the request with 5006, the same code used when no host
            // listener is set.
            if (paymentType != 1) {
                callback.onError(5006, "当前不是他方支付模式")
                return
            }

            // 构建支付参数
            val paymentParams = buildPaymentParams(params)
            // The check runs after stripping, so a request that carries only callbackId and
            // callback counts as empty and fails with 1004.
            if (paymentParams.length() == 0) {
                callback.onError(1004, "支付参数不能为空")
                return
            }

            // 通知接入方进行支付，将业务支付参数传递给上层
            val paymentParamsString = paymentParams.toString()
            // A false return is reported to the page as 5006 with the no-listener message.
            val notified = PaymentManager.notifyHostPaymentRequired(paymentParamsString)
            if (!notified) {
                callback.onError(5006, "未设置接入方支付监听器")
                return
            }
            
            // Success only confirms that the host was notified; the payment outcome arrives later
            // through notifyHostPaymentResult.
            callback.onSuccess(
                mapOf(
                    "accepted" to true,
                    "paymentType" to PaymentManager.getPaymentType()
                )
            )

        } catch (e: Exception) {
            Logger.e("PaymentBridgeModule", "处理他方支付请求失败", e)
            callback.onError(5000, "处理他方支付请求失败: ${e.message}")
        }
    }

    /**
     * 构建支付参数
     * 将整个params对象转换为支付参数，排除callbackId和callback字段
     */
    private fun buildPaymentParams(params: JSONObject): JSONObject {
        // Round-trips through a string to get a separate copy, so the removals below leave the
        // caller's params untouched.
        val paymentParams = JSONObject(params.toString())
        // 移除callbackId和callback字段
        paymentParams.remove("callbackId")
        paymentParams.remove("callback")
        return paymentParams
    }

    /**
     * 实现PaymentResultNotifier接口，接收接入方支付结果
     */
    override fun notifyHostPaymentResult(result: HostPaymentResult) {
        val message = mutableMapOf<String, Any?>().apply {
            put("code", result.code)
            put("message", result.message)
            // The data key is added only when the host supplied data, so a null data field is
            // absent from the event rather than set to null.
            result.data?.let { raw ->
                put("data", parseDataField(raw))
            }
        }
        webView.notifyEvent("onHostPaymentResult", "PaymentModule", message)
    }

    /**
     * 把 data 字符串解析为 JSON 对象或数组；非 JSON 则保留原字符串。
     */
    private fun parseDataField(raw: String): Any {
        // Only the trimmed text is checked for JSON, but the untrimmed original is what gets
        // returned on fallback.
        val trimmed = raw.trim()
        try {
            if (trimmed.startsWith("{")) {
                // Example: {"amount":5} becomes a map whose amount is 5.0, because Gson reads
                // untyped numbers as Double; [1,2] likewise becomes a list.
                val obj = com.google.gson.Gson().fromJson(trimmed, Map::class.java)
                if (obj != null) return obj
            } else if (trimmed.startsWith("[")) {
                val arr = com.google.gson.Gson().fromJson(trimmed, List::class.java)
                if (arr != null) return arr
            }
        } catch (e: Exception) {
            // Malformed JSON such as "{bad" lands here and falls through to return the raw string,
            // the same as text that starts with neither a brace nor a bracket.
            Logger.w("PaymentBridgeModule", "parseDataField fallback to raw string: ${e.message}")
        }
        return raw
    }
}
