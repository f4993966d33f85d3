/*
 * Exposes a JavaScript object named NativeBridge on the wrapped web view and routes its invoke
 * calls to modules that are looked up by name. Each call is checked for permission, parsed from
 * JSON and matched against the module's supported methods, then handed to the module while JS
 * receives an immediate acknowledgement string. Results arrive later through a callback built from
 * the params' callbackId and callback fields, which callbackManager holds until its script has
 * been evaluated. Modules are added with registerModule and torn down by unregisterModule or
 * release; both maps are concurrent because JavascriptInterface methods run on the WebView's
 * bridge thread rather than the main thread.
 */
package com.galnevex.businesssdk.webview.bridge

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.fragment.bridge.LogMessageFormatter
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.BusinessWebView
import com.galnevex.businesssdk.webview.IWebView
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Native-JS Bridge
 * Android Native 与 JavaScript 通信桥梁
 * 
 * 核心功能：
 * - 模块注册与管理
 * - 方法调用与回调处理
 * - 权限检查
 * - 异常处理
 * 
 * 支持的调用方式：
 * - JS调用Native方法
 * - 异步回调处理
 * 
 * @property webView WebView实例
 * @constructor 创建JS Bridge，自动注册到WebView
 */
class NativeJSBridge(
    private val webView: IWebView
) {
    
    /**
     * 模块注册表
     */
    private val moduleRegistry = ConcurrentHashMap<String, JSBridgeModule>()
    
    /**
     * 回调管理器
     */
    private val callbackManager = ConcurrentHashMap<String, JSBridgeCallback>()
    
    /**
     * 权限检查器
     */
    private val permissionChecker = JSBridgePermissionChecker()
    
    /**
     * JavaScript接口对象
     */
    inner class NativeJavaScriptInterface {
        
        /**
         * JS调用入口
         * JS侧调用: window.NativeBridge.invoke("ModuleName", "method", param)
         * 
         * @param moduleName 模块名称
         * @param methodName 方法名称
         * @param paramsJson 参数JSON字符串
         * @return JSON格式响应
         */
        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        fun invoke(moduleName: String, methodName: String, paramsJson: String): String {
            // Runs on the WebView's JavaScript bridge thread; the returned string is either an
            // error object or the async acknowledgement, never the module's actual result.
            return handleCall(moduleName, methodName, paramsJson)
        }
        
        /**
         * 获取桥接信息
         * JS侧调用: window.NativeBridge.getBridgeInfo()
         */
        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        @Throws(JSONException::class)
        fun getBridgeInfo(): String {
            // Builds one JSON description per registered module, keyed by module name, which
            // becomes the "modules" object below.
            val modules = moduleRegistry.mapValues { (_, module) ->
                JSONObject().apply {
                    put("version", module.getVersion())
                    put("description", module.getDescription())
                    put("methods", module.getSupportedMethods())
                }
            }
            // Only the modules part goes through JSONObject, whose toString escapes the module
            // data; the rest is a fixed template.
            return """{"success":true,"data":{"bridgeVersion":"2.0","modules":${JSONObject(modules)},"totalModules":${moduleRegistry.size}}}"""
        }
    }
    
    /**
     * The interface is added in the constructor, so NativeBridge exists on the page from the
     * moment the bridge is created, and modules registered later become callable without adding it
     * again.
     */
    init {
        // 注册JavaScript接口
        webView.addJavascriptInterface(NativeJavaScriptInterface(), "NativeBridge")
        Logger.d("NativeJSBridge", "NativeJSBridge initialized with bridge name: NativeBridge")
    }
    
    /**
     * 处理JS调用请求
     * 
     * @param moduleName 模块名称
     * @param methodName 方法名称
     * @param paramsJson 参数JSON
     * @return JSON响应
     */
    private fun handleCall(moduleName: String, methodName: String, paramsJson: String): String {
        // Checks run in a fixed order and the first failure decides the code: 1004 for permission,
        // 1003 for bad JSON, 1001 for an unknown module, 1002 for an unknown method, and 1005 for
        // anything thrown.
        return try {
            Logger.d("NativeJSBridge", "Native call: $moduleName.$methodName($paramsJson)")
            
            // 1. 权限检查
            if (!permissionChecker.checkPermission(moduleName, methodName)) {
                return createErrorResponse("权限不足", 1004)
            }
            
            // 2. 参数解析
            val params = try {
                // paramsJson must be a JSON object; an array or a bare value such as "[1]" fails
                // here and yields code 1003.
                JSONObject(paramsJson)
            } catch (e: Exception) {
                Logger.e("NativeJSBridge", "Invalid JSON params: $paramsJson", e)
                return createErrorResponse("参数格式错误", 1003)
            }
            
            // 3. 获取模块
            val module = moduleRegistry[moduleName]
                ?: return createErrorResponse("模块不存在: $moduleName", 1001)
            
            // 4. 检查方法是否存在
            if (!module.getSupportedMethods().contains(methodName)) {
                // The message lists the module's supported methods so the JS caller can see which
                // names are valid.
                return createErrorResponse(
                    "方法不存在: $methodName，支持的方法: ${module.getSupportedMethods()}",
                    1002
                )
            }
            
            // 5. 创建回调对象（如果有）
            val callback = createCallback(params)
            
            // 6. 调用模块方法（异步）
            module.handleCall(methodName, params, callback)
            
            // 7. 立即返回确认响应
            """{"success":true,"async":true}"""
            
        } catch (e: Exception) {
            val errorMsg = ExceptionMessageFormatter.format(
                e,
                LogMessageFormatter.format(
                    "NativeJSBridge",
                    "Call failed: $moduleName.$methodName",
                    e,
                    "调用失败: "
                )
            )
            createErrorResponse(errorMsg, 1005)
        }
    }
    
    /**
     * 创建回调对象
     * 
     * @param params 参数对象
     * @return 回调对象或null
     */
    private fun createCallback(params: JSONObject): JSBridgeCallback? {
        // 检查是否有回调信息
        val callbackId = params.optString("callbackId", "")
        // Defaults to an empty string, which sendCallback treats like a missing name, falling back
        // to id-based dispatch.
        val callbackName = params.optString("callback", "")
        
        // 没有callbackId则不需要回调
        if (callbackId.isEmpty()) {
            // Without an id, no callback is built or stored, so the module receives null and has
            // no way to report back through this bridge.
            return null
        }
        
        // Success results are forwarded as given, while errors are sent as a map holding code and
        // message.
        return DefaultJSBridgeCallback(
            callbackId = callbackId,
            callbackName = callbackName.takeIf { it.isNotEmpty() },
            successHandler = { result ->
                sendCallback(callbackId, callbackName, result, true)
            },
            errorHandler = { code, message ->
                sendCallback(callbackId, callbackName, mapOf("code" to code, "message" to message), false)
            }
        ).also {
            // Kept by id until evaluation completes in sendCallback; a later call that reuses the
            // same id replaces the earlier entry.
            callbackManager[callbackId] = it
        }
    }
    
    /**
     * 发送回调到JS侧
     * 支持两种模式：
     * 1. 直接调用JS函数（如果有callback参数）
     * 2. 通过window.NativeBridge._handleCallback按callbackId分发（没有callback参数时）
     * 
     * @param callbackId 回调ID
     * @param callbackName 回调函数名（可选）
     * @param result 结果对象
     * @param isSuccess 是否成功
     */
    private fun sendCallback(callbackId: String, callbackName: String?, result: Any?, isSuccess: Boolean) {
        // Building and evaluating the script is deferred through webView.post instead of running
        // on the thread that invoked the callback.
        webView.post {
            try {
                // With callbackName "app.done", success runs window["app"]["done"](payload) if
                // that function exists, and failure passes {"success":false,"error":{...}}
                // instead; with no name, the id, a 'success' or 'error' tag and the payload go to
                // window.NativeBridge._handleCallback.
                val js = if (callbackName != null && callbackName.isNotEmpty()) {
                    val target = jsWindowPath(callbackName)
                    if (isSuccess) {
                        val encoded = encodeForJs(result)
                        "javascript:if($target) $target($encoded);"
                    } else {
                        val error = encodeForJs(mapOf("success" to false, "error" to result))
                        "javascript:if($target) $target($error);"
                    }
                } else {
                    "javascript:if(window.NativeBridge && window.NativeBridge._handleCallback) window.NativeBridge._handleCallback(${JSONObject.quote(callbackId)}, '${if (isSuccess) "success" else "error"}', ${encodeForJs(result)});"
                }

                Logger.d(
                    "NativeJSBridge",
                    "[XM-WEB-DEBUG] sendCallback id=$callbackId, name=$callbackName, success=$isSuccess, scriptLen=${js.length}"
                )

                // The entry leaves callbackManager only in the evaluation's completion callback,
                // not when the script is built.
                webView.evaluateJavascript(js) { _ ->
                    Logger.d("NativeJSBridge", "Callback sent: $callbackId")
                    callbackManager.remove(callbackId)
                }
            } catch (e: Exception) {
                Logger.e(
                    "NativeJSBridge",
                    "[XM-WEB-DEBUG] sendCallback THROW id=$callbackId, name=$callbackName, success=$isSuccess: ${e.javaClass.name}: ${e.message}",
                    e
                )
                Logger.e("NativeJSBridge", "Failed to send callback: $callbackId", e)
            }
        }
    }

    private fun jsWindowPath(name: String): String {
        // Each dot-separated segment becomes a quoted bracket lookup, so "app.onResult" turns into
        // window["app"]["onResult"] and the name is never inserted into the script as raw code.
        return "window" + name.split('.').joinToString("") { "[${JSONObject.quote(it)}]" }
    }

    private fun encodeForJs(obj: Any?): String {
        // Strings are quoted, numbers and booleans are written bare, and org.json values use their
        // own toString; for example 42 gives 42, while "ok" gives "ok" with its quotes.
        if (obj == null) return "null"
        if (obj is String) {
            return JSONObject.quote(obj)
        }
        if (obj is Number || obj is Boolean) {
            return obj.toString()
        }
        if (obj is JSONObject) {
            return obj.toString()
        }
        if (obj is JSONArray) {
            return obj.toString()
        }
        // Any other object, such as the error map, goes through Gson; if Gson throws,
        // JSONObject.wrap is tried, and as a last resort the object's toString is sent as a quoted
        // string.
        try {
            return Gson().toJson(obj)
        } catch (e: Exception) {
            Logger.e("NativeJSBridge", "Gson序列化失败，尝试JSONObject.wrap", e)
            return try {
                JSONObject.wrap(obj)?.toString() ?: "null"
            } catch (e: Exception) {
                Logger.e("NativeJSBridge", "所有序列化方法失败", e)
                JSONObject.quote(obj.toString())
            }
        }
    }
    
    /**
     * 创建错误响应
     * 
     * @param message 错误消息
     * @param code 错误码
     * @return JSON错误响应
     */
    private fun createErrorResponse(message: String, code: Int): String {
        // JSONObject.quote escapes the message, so quotes inside module names or exception text
        // keep the response valid JSON, for example {"success":false,"message":"...","code":1003}.
        return """{"success":false,"message":${JSONObject.quote(message)},"code":$code}"""
    }
    
    /**
     * 注册模块
     * 
     * @param module JS Bridge模块
     */
    fun registerModule(module: JSBridgeModule) {
        val moduleName = module.getModuleName()
        // A module whose name is already present replaces the earlier entry, and the module is
        // stored before initialize() runs.
        moduleRegistry[moduleName] = module
        module.initialize()
        Logger.d("NativeJSBridge", "Module registered: $moduleName, supported methods: ${module.getSupportedMethods()}")
    }
    
    /**
     * 注销模块
     * 
     * @param moduleName 模块名称
     */
    fun unregisterModule(moduleName: String) {
        // Unknown names are ignored, and release() is called on the module before its entry is
        // removed.
        moduleRegistry[moduleName]?.let { module ->
            module.release()
            moduleRegistry.remove(moduleName)
            Logger.d("NativeJSBridge", "Module unregistered: $moduleName")
        }
    }
    
    /**
     * 获取已注册模块
     * 
     * @param moduleName 模块名称
     * @return 模块实例或null
     */
    fun getModule(moduleName: String): JSBridgeModule? {
        return moduleRegistry[moduleName]
    }
    
    /**
     * 获取所有已注册模块名称
     * 
     * @return 模块名称列表
     */
    fun getRegisteredModules(): List<String> {
        return moduleRegistry.keys.toList()
    }
    
    /**
     * 释放资源
     * 清理所有模块和回调
     */
    fun release() {
        // Every module is released before the maps are cleared; callbackManager is emptied without
        // notifying any callbacks still pending.
        moduleRegistry.values.forEach { it.release() }
        moduleRegistry.clear()
        callbackManager.clear()
        
        // 移除JavascriptInterface
        when (val engine = webView) {
            is BusinessWebView -> {
                // The NativeBridge interface is removed only when the wrapped engine is a
                // BusinessWebView; for other IWebView types it stays attached.
                engine.getWebView()?.removeJavascriptInterface("NativeBridge")
            }
        }
        
        Logger.d("NativeJSBridge", "NativeJSBridge released")
    }
    
    companion object
}
