/*
 * Serves the "UtilBridge" module of the JS bridge. It covers clipboard copy, page exit, device
 * info, theme colour from an image, VIP ticket and device data, scheme data, claim results and
 * event or tracking reports. handleCall checks that a callback exists and then dispatches by
 * method name to one private handler per method. Every handler answers through that callback
 * exactly once on its normal paths. Provider-backed handlers and getThemeColor answer later, from
 * the provider's callback or from Glide. Error codes follow one scheme: 1004 for bad input or an
 * unknown method, 4000 for a failed operation or a missing provider, 1000 for an unexpected
 * failure, and 1001 for an image load failure.
 */
package com.galnevex.businesssdk.webview.bridge

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.utils.ColorUtil
import com.galnevex.businesssdk.utils.DeviceUtils
import com.galnevex.businesssdk.utils.GsonHelper
import com.galnevex.businesssdk.utils.ImageUtils
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.BusinessWebView
import com.galnevex.businesssdk.webview.IWebView
import com.galnevex.businesssdk.webview.bridge.callback.VipTicketProvider
import org.json.JSONObject

/**
 * 通用工具 Bridge 模块
 * @description 该模块负责处理通用相关的 JSBridge 调用。
 */
class UtilBridgeModule(private val webView: IWebView) : JSBridgeModule {

    /**
     * Taken once at construction, so every handler uses this context; exitWebView only closes a
     * page when it is an Activity.
     */
    private val context: Context = webView.getContext()

    companion object {
        // Must stay in step with the when branches in handleCall; a name listed here without a
        // branch falls through to the 1004 unsupported-method error.
        private val SUPPORTED_METHODS = listOf(
            "copyToClipboard", "exitWebView", "getDeviceInfo", "onSchemeData",
            "getThemeColor", "getVipTicket", "getVipDeviceInfo", "getThirdDeviceInfo",
            "onVipClaimResult",
            "reportEvent",
            "trackEvent"
        )
    }

    override fun getModuleName(): String = "UtilBridge"

    override fun getSupportedMethods(): List<String> = SUPPORTED_METHODS

    /**
     * Routes one JS call to its handler; the caught exception covers only errors thrown while the
     * handler is still on the stack, not those raised later inside asynchronous callbacks.
     */
    override fun handleCall(methodName: String, params: JSONObject, callback: JSBridgeCallback?) {
        try {
            // Every method here replies only through the callback, so a call without one is logged
            // and dropped rather than run with no way to answer.
            if (callback == null) {
                Logger.e(
                    "UtilBridgeModule",
                    "该接口只支持异步调用，请提供callback参数"
                )
                return
            }
            when(methodName) {
                "copyToClipboard" -> handleCopyToClipboard(params, callback)
                "exitWebView" -> handleExitWebView(callback)
                "getDeviceInfo" -> handleGetDeviceInfo(callback)
                "onSchemeData" -> handleOnSchemeData(params, callback)
                "getThemeColor" -> handleGetThemeColor(params, callback)
                "getVipTicket" -> handleGetVipTicket(callback)
                "getVipDeviceInfo" -> handleGetVipDeviceInfo(callback)
                "getThirdDeviceInfo" -> handleGetThirdDeviceInfo(callback)
                "onVipClaimResult" -> handleOnVipClaimResult(params, callback)
                "reportEvent" -> handleReportEvent(params, callback)
                "trackEvent" -> handleTrackEvent(params, callback)
                else -> callback.onError(1004, "不支持的方法: $methodName")
            }
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "Method call failed: $methodName", e)
            // By this point the callback has passed the null check, so the safe call only matters
            // for an exception thrown before that check.
            callback?.onError(1000, "方法调用失败: ${e.message}")
        }
    }

    override fun initialize() {
        Logger.d("UtilBridgeModule", "Util module initialized")
    }

    override fun release() {
        Logger.d("UtilBridgeModule", "Util module released")
    }

    /**
     * 复制到剪贴板
     */
    private fun handleCopyToClipboard(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "copyToClipboard被调用: $params")

        try {
            // A missing "text" key and an empty string are treated alike; both are rejected by the
            // check below.
            val text = params.optString("text", "")
            val label = params.optString("label", "复制内容")

            if (text.isEmpty()) {
                callback.onError(1004, "复制文本不能为空")
                return
            }

            // Uses the context captured at construction, which may be an Activity or an
            // application context.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(label, text)
            clipboard.setPrimaryClip(clip)

            // 通知 JS 层
            webView.notifyEvent("onCopiedToClipboard", "UtilModule")

            // The JS event is sent before the success reply, so page listeners see
            // onCopiedToClipboard before the caller's callback runs.
            callback.onSuccess("复制成功")
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "复制到剪贴板失败", e)
            callback.onError(4000, "复制到剪贴板失败: ${e.message}")
        }
    }

    /**
     * 退出 WebView (关闭当前页面)
     */
    private fun handleExitWebView(callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "exitWebView被调用")

        try {
            // 通知 JS 层
            webView.notifyEvent("onWebViewExited", "UtilModule")

            // 关闭当前 Activity
            webView.post {
                // The finish is queued through post, so it runs after this method has already
                // replied success; when the context is not an Activity nothing is closed, yet the
                // reply is unchanged.
                if (context is android.app.Activity) {
                    context.finish()
                }
            }
            callback.onSuccess("退出请求已发送")
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "退出WebView失败", e)
            callback.onError(4000, "退出WebView失败: ${e.message}")
        }
    }

    /**
     * 获取设备信息
     */
    private fun handleGetDeviceInfo(callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "getDeviceInfo被调用")

        try {
            val deviceInfo = DeviceUtils.getDeviceInfo()
            callback.onSuccess(deviceInfo)
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "获取设备信息失败", e)
            callback.onError(4000, "获取设备信息失败: ${e.message}")
        }
    }

    /**
     * 获取主题色
     */
    private fun handleGetThemeColor(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "getThemeColor被调用: $params")

        try {
            // The URL passes two gates before any load: it must be non-empty, then it must match
            // isValidImageUrl.
            val url = params.optString("url", "")

            if (url.isEmpty()) {
                callback.onError(1004, "图片URL不能为空")
                return
            }

            if (!isValidImageUrl(url)) {
                callback.onError(1004, "无效的图片URL格式")
                return
            }

            // 使用 Glide 加载图片并提取主题色
            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    // Replies only when ImageUtils delivers a colour, so the JS callback fires
                    // asynchronously, after handleGetThemeColor has returned.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // 提取失败时的默认色为 0xFFA0A4A8
                        ImageUtils.getDomainColor(resource, -6249304) { color ->
                            // 将颜色压暗后从 ARGB 格式转换为 JS 端可解析的 #RRGGBB 格式
                            val rgbColor = String.format("#%06X", (0xFFFFFF and ColorUtil.convertColorToDarkMuted(color)))
                            // Masking with 0xFFFFFF drops the alpha byte and %06X zero-pads the
                            // rest, e.g. a darkened value of 0xFF0012AB becomes "#0012AB".
                            Logger.d("UtilBridgeModule", "主题色提取成功: $rgbColor")

                            val result = mapOf("color" to rgbColor)
                            callback.onSuccess(result)
                        }
                    }

                    // Clearing does not answer the callback; only onResourceReady or onLoadFailed
                    // reply.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        Logger.d("UtilBridgeModule", "图片加载已清理")
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Logger.e("UtilBridgeModule", "图片加载失败: $url")
                        // Load failures use code 1001, unlike the 4000 used for synchronous errors
                        // in this handler.
                        callback.onError(1001, "图片加载失败")
                    }
                })

        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "获取主题色失败", e)
            callback.onError(4000, "获取主题色失败: ${e.message}")
        }
    }

    /**
     * 获取三方设备信息
     * 
     * 使用 BusinessSDK 设置的 VipTicketProvider 获取三方设备信息。
     */
    private fun handleGetThirdDeviceInfo(callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "getThirdDeviceInfo被调用")

        try {
            // The provider is read from the SDK singleton on each call, so registering it later
            // takes effect for the next JS call.
            val provider = BusinessSDK.getInstance().vipTicketProvider
            
            if (provider == null) {
                Logger.w("UtilBridgeModule", "VipTicketProvider未设置，无法获取三方设备信息")
                callback.onError(4000, "VipTicketProvider未设置，请接入方先调用BusinessSDK.setVipTicketProvider()注册提供者")
                return
            }

            provider.getThirdDeviceInfo(object : VipTicketProvider.ThirdDeviceInfoCallback {
                override fun onSuccess(deviceInfo: String) {
                    Logger.d("UtilBridgeModule", "获取三方设备信息成功")
                    
                    // 解析为 JSON，空串视为空对象
                    val json = try { 
                        // deviceInfo 是非空 String，直接解析
                        if (deviceInfo.isBlank()) JSONObject() else JSONObject(deviceInfo)
                    } catch (e: Exception) { 
                        Logger.e("UtilBridgeModule", "三方设备信息格式错误，非合法JSON: $deviceInfo", e)
                        null 
                    }
                    if (json == null) {
                        callback.onError(1004, "三方设备信息格式错误，应为合法JSON字符串")
                        return
                    }

                    // 校验必填字段
                    val requiredKeys = listOf("device_id", "model", "ticket", "app_version")
                    // optString turns a non-string value into text, so a numeric value such as 5
                    // counts as present as "5"; a missing key or a whitespace-only value counts as
                    // missing.
                    val missingKeys = requiredKeys.filter { json.optString(it, "").isBlank() }
                    if (missingKeys.isNotEmpty()) {
                        Logger.w("UtilBridgeModule", "三方设备信息缺少必填字段: $missingKeys")
                        callback.onError(1004, "三方设备信息缺少必填字段: ${missingKeys.joinToString(",")}")
                        return
                    }

                    // 解析为 Map 返回
                    val result: Any? = try {
                        GsonHelper.getGson().fromJson<Map<String, Any>>(
                            deviceInfo,
                            object : TypeToken<Map<String, Any>>() {}.type
                        )
                    } catch (e: Exception) {
                        Logger.e("UtilBridgeModule", "解析三方设备信息失败", e)
                        null
                    }
                    callback.onSuccess(result)
                }

                // Provider error codes and messages are passed to JS unchanged, so codes outside
                // this module's scheme can reach the page.
                override fun onError(errorCode: Int, errorMessage: String) {
                    Logger.e("UtilBridgeModule", "获取三方设备信息失败: code=$errorCode, msg=$errorMessage")
                    callback.onError(errorCode, errorMessage)
                }
            })
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "获取三方设备信息失败", e)
            callback.onError(4000, "获取三方设备信息失败: ${e.message}")
        }
    }

    /**
     * 获取 VIP 设备信息（含 ticket）
     * 
     * 使用 BusinessSDK 设置的 VipTicketProvider 获取带 ticket 的设备信息。
     */
    private fun handleGetVipDeviceInfo(callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "getVipDeviceInfo被调用")

        try {
            val provider = BusinessSDK.getInstance().vipTicketProvider
            
            if (provider == null) {
                Logger.w("UtilBridgeModule", "VipTicketProvider未设置，无法获取VIP设备信息")
                callback.onError(4000, "VipTicketProvider未设置，请接入方先调用BusinessSDK.setVipTicketProvider()注册提供者")
                return
            }

            // Unlike getThirdDeviceInfo, no required fields are checked; any JSON object the
            // provider returns is forwarded as a map.
            provider.getVipDeviceInfo(object : VipTicketProvider.VipDeviceInfoCallback {
                override fun onSuccess(deviceInfo: String) {
                    Logger.d("UtilBridgeModule", "获取VIP设备信息成功")
                    // 解析为 Map 返回
                    val result: Any? = try {
                        // Gson returns null for an empty string instead of throwing, so an empty
                        // provider answer reaches JS as a null success result.
                        GsonHelper.getGson().fromJson<Map<String, Any>>(
                            deviceInfo,
                            object : TypeToken<Map<String, Any>>() {}.type
                        )
                    } catch (e: Exception) {
                        Logger.e("UtilBridgeModule", "解析VIP设备信息失败", e)
                        callback.onError(1004, "VIP设备信息格式错误，应为合法JSON字符串")
                        // Returning here leaves onSuccess, so the parse error is the only reply
                        // for a malformed string.
                        return
                    }
                    callback.onSuccess(result)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    Logger.e("UtilBridgeModule", "获取VIP设备信息失败: code=$errorCode, msg=$errorMessage")
                    callback.onError(errorCode, errorMessage)
                }
            })
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "获取VIP设备信息失败", e)
            callback.onError(4000, "获取VIP设备信息失败: ${e.message}")
        }
    }

    /**
     * 获取 VIP 票据
     * 
     * 使用 BusinessSDK 设置的 VipTicketProvider 获取 VIP 票据。
     */
    private fun handleGetVipTicket(callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "getVipTicket被调用")

        try {
            val provider = BusinessSDK.getInstance().vipTicketProvider
            
            if (provider == null) {
                Logger.w("UtilBridgeModule", "VipTicketProvider未设置，无法获取VIP票据")
                callback.onError(4000, "VipTicketProvider未设置，请接入方先调用BusinessSDK.setVipTicketProvider()注册提供者")
                return
            }

            provider.getVipTicket(object : VipTicketProvider.VipTicketCallback {
                override fun onSuccess(ticket: String) {
                    Logger.d("UtilBridgeModule", "获取VIP票据成功")
                    // The raw ticket is wrapped as {"ticket": value} so JS receives an object
                    // rather than a bare string.
                    val data = mapOf("ticket" to ticket)
                    callback.onSuccess(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    Logger.e("UtilBridgeModule", "获取VIP票据失败: code=$errorCode, msg=$errorMessage")
                    callback.onError(errorCode, errorMessage)
                }
            })
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "获取VIP票据失败", e)
            callback.onError(4000, "获取VIP票据失败: ${e.message}")
        }
    }

    /**
     * 处理 Scheme 数据
     */
    private fun handleOnSchemeData(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "onSchemeData被调用: $params")

        try {
            // The payload must arrive as a string under "data"; a missing key yields "" and is
            // rejected below.
            val data = params.optString("data", "")

            if (data.isEmpty()) {
                callback.onError(1004, "Scheme数据不能为空")
                return
            }

            // 验证数据格式
            try {
                // Used only for validation; the result is discarded and the original string is
                // forwarded. A JSON array such as "[1]" fails this check, because only an object
                // is accepted.
                JSONObject(data)
            } catch (e: Exception) {
                callback.onError(1004, "Scheme数据格式错误")
                return
            }

            // 通知 JS 层
            webView.notifyEvent("onSchemeData", "UtilModule", data)

            callback.onSuccess("Scheme数据已处理")
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "处理Scheme数据失败", e)
            callback.onError(4000, "处理Scheme数据失败: ${e.message}")
        }
    }

    /**
     * 处理 VIP 领取结果同步，将结果转交给 VipTicketProvider
     * 
     * 参数格式：
     * - params.result: 领取结果字符串，缺省时使用整个 params
     * 
     * 回调机制：
     * - callback.onSuccess("success") - 同步成功
     * - callback.onError(1000, message) - 同步失败
     */
    private fun handleOnVipClaimResult(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "onVipClaimResult被调用: $params")
        try {
            // A missing provider is not an error for this call: the result is dropped and JS still
            // gets a success reply, with a message that differs from "success".
            val provider = BusinessSDK.getInstance().vipTicketProvider

            if (provider == null) {
                Logger.w("UtilBridgeModule", "VipTicketProvider未设置，忽略VIP领取结果同步")
                callback.onSuccess("VipTicketProvider not registered")
                return
            }
            // Without a "result" key the whole params object is sent as JSON text; a non-string
            // "result" value is sent as its text form, e.g. {"result":{"ok":true}} yields
            // "{\"ok\":true}".
            val resultStr = params.optString("result", params.toString())
            provider.onVipClaimResult(resultStr)
            callback.onSuccess("success")
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "处理onVipClaimResult失败", e)
            callback.onError(1000, "处理领取结果失败: ${e.message}")
        }
    }

    /**
     * 处理事件上报
     */
    private fun handleReportEvent(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "reportEvent被调用: $params")

        try {
            // Only a BusinessWebView exposes an event callback; for any other IWebView the event
            // is acknowledged and ignored.
            val eventCallback = (this.webView as? BusinessWebView)?.getWebViewEventCallback()
            if (eventCallback == null) {
                Logger.w("UtilBridgeModule", "未设置WebViewEventCallback，忽略该事件上报")
                callback.onSuccess("No callback registered")
                return
            }

            // params 本身即事件参数
            val eventParams = try {
                // The whole params object is converted to a map, so every key JS sent reaches the
                // host callback unchanged.
                GsonHelper.getGson().fromJson<Map<String, Any?>>(
                    params.toString(),
                    object : TypeToken<Map<String, Any?>>() {}.type
                )
            } catch (e: Exception) {
                Logger.e("UtilBridgeModule", "解析事件参数失败", e)
                emptyMap<String, Any?>()
            }

            // A failed or null conversion still delivers an empty map, so the host is notified
            // even when the parameters are lost.
            eventCallback.onEvent(eventParams ?: emptyMap())
            callback.onSuccess("success")
        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "处理reportEvent失败", e)
            callback.onError(1000, "事件处理失败: ${e.message}")
        }
    }

    /**
     * 处理业务埋点上报（面向业务的API，内部使用TraceManager模式）
     *
     * 入参使用平台中文字符串eventName，内部转为TraceManager调用。
     */
    private fun handleTrackEvent(params: JSONObject, callback: JSBridgeCallback) {
        Logger.d("UtilBridgeModule", "trackEvent被调用: $params")

        try {
            // 1. 参数校验
            val metaId = params.optInt("metaId", 0)
            if (metaId == 0) {
                callback.onError(1004, "metaId不能为空或0")
                return
            }

            val eventName = params.optString("eventName", "")
            if (eventName.isEmpty()) {
                callback.onError(1004, "eventName不能为空")
                return
            }

            // 2. 解析属性参数（可选）
            val propertiesJson = params.optJSONObject("properties")
            // Every property value is stored as text; nested objects or arrays become their JSON
            // text, and a missing "properties" object leaves this null for TraceManager.
            val properties = propertiesJson?.let { json ->
                val map = mutableMapOf<String, String>()
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map[key] = json.optString(key, "")
                }
                map
            }

            // 3. 根据中文eventName选择对应的TraceManager方法
            when (eventName) {
                "页面展示" -> {
                    com.galnevex.businesssdk.trace.TraceManager.trackPageView(
                        metaId = metaId,
                        extraProps = properties
                    )
                }
                "页面离开" -> {
                    com.galnevex.businesssdk.trace.TraceManager.trackPageExit(
                        metaId = metaId,
                        extraProps = properties
                    )
                }
                "点击事件" -> {
                    com.galnevex.businesssdk.trace.TraceManager.trackClickEvent(
                        metaId = metaId,
                        extraProps = properties
                    )
                }
                else -> {
                    // 其他eventName统一按曝光上报
                    com.galnevex.businesssdk.trace.TraceManager.trackExposure(
                        metaId = metaId,
                        extraProps = properties
                    )
                }
            }

            // Success is reported once TraceManager returns; the reply does not confirm whether
            // any report was delivered.
            callback.onSuccess("success")

        } catch (e: Exception) {
            Logger.e("UtilBridgeModule", "处理trackEvent失败", e)
            callback.onError(1000, "埋点上报失败: ${e.message}")
        }
    }

    /**
     * 验证图片URL
     */
    private fun isValidImageUrl(url: String): Boolean {
        // Blank input is rejected before the lower-case checks, although handleGetThemeColor has
        // already rejected empty URLs.
        if (url.isBlank()) return false

        return try {
            val urlLower = url.lowercase()
            (urlLower.startsWith("http://") || urlLower.startsWith("https://")) &&
            (urlLower.contains(".jpg") || 
             urlLower.contains(".jpeg") || 
             urlLower.contains(".png") || 
             urlLower.contains(".gif") ||
             urlLower.contains(".webp") ||
             urlLower.contains(".bmp") ||
             urlLower.contains("image") ||
             urlLower.contains("img"))
        } catch (e: Exception) {
            // Any exception during the checks is treated as an invalid URL, so callers only ever
            // see true or false.
            false
        }
    }
}
