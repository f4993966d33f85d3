/*
 * Lets native code call into the page. notifyEvent turns Kotlin values into a JavaScript argument
 * list and wraps them in a script that calls the named handler, while safeEvaluateJavascript runs
 * a given script as it is. Both queue the evaluation through post. Failures are reported with code
 * 1000 under the caller's module name, both while queuing and inside the queued block.
 */
package com.galnevex.businesssdk.webview.bridge

import com.google.gson.Gson
import com.galnevex.businesssdk.ErrorLogger
import com.galnevex.businesssdk.ExceptionMessageFormatter
import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.IWebView

/**
 * IWebView 扩展方法
 * 提供与 JS 交互的通用方法
 */

/**
 * 通知 H5 事件（主动调用JS）
 * 
 * @param eventName 事件名称
 * @param module 模块名称（用于错误报告）
 * @param params 事件参数
 */
fun IWebView.notifyEvent(eventName: String, module: String, vararg params: Any?) {
    try {
        val gson = Gson()
        // Example: params ("ok", 3, null, true) become "ok", 3, null, true. Strings and other
        // objects go through Gson, so they arrive as JSON literals, while numbers and booleans
        // keep their toString form.
        val paramString = params.joinToString(", ") { param ->
            when (param) {
                null -> "null"
                // 以 JSON 字符串形式输出，引号等字符会被转义
                is String -> gson.toJson(param)
                is Number, is Boolean -> param.toString()
                else -> gson.toJson(param)
            }
        }
        
        // The handler is looked up first on window and then on window.BusinessSDK. If neither is a
        // function, the page only logs a console warning and the native side sees no error.
        val script = """
            (function() {
                if (typeof window.$eventName === 'function') {
                    window.$eventName($paramString);
                } else if (window.BusinessSDK && typeof window.BusinessSDK.$eventName === 'function') {
                    window.BusinessSDK.$eventName($paramString);
                } else {
                    console.warn('Event handler not found: $eventName');
                }
            })();
        """.trimIndent()
        
        post {
            try {
                evaluateJavascript(script, null)
                Logger.d("IWebView", "通知事件: $eventName, 参数数量: ${params.size}, 模块: $module")
            } catch (e: IllegalStateException) {
                // A destroyed WebView is skipped with a warning. Any other IllegalStateException
                // is rethrown unreported, because the sibling catch below does not receive it.
                if (e.message?.contains("destroyed WebView") == true) {
                    Logger.w("IWebView", "WebView已销毁，跳过事件通知: $eventName")
                } else {
                    throw e
                }
            } catch (e: Exception) {
                Logger.e("IWebView", "执行JavaScript失败: $eventName", e)
                ErrorHandler.handleError(1000, ExceptionMessageFormatter.format(e, StringBuilderFactory.create("执行JavaScript脚本失败: ")), module, e)
            }
        }
        
    } catch (e: Exception) {
        Logger.e("IWebView", "通知事件失败: $eventName", e)
        ErrorHandler.handleError(1000, ExceptionMessageFormatter.format(e, StringBuilderFactory.create("通知H5事件失败: ")), module, e)
    }
}

/**
 * 安全执行 JavaScript
 * 
 * @param script JavaScript 代码
 * @param module 模块名称（用于错误报告）
 */
fun IWebView.safeEvaluateJavascript(script: String, module: String) {
    try {
        post {
            try {
                // The null result callback discards whatever the script returns.
                evaluateJavascript(script, null)
            } catch (e: Exception) {
                ErrorLogger.log(e, StringBuilderFactory.create("执行JavaScript错误: "), "JSBridge")
                ErrorHandler.handleError(1000, ExceptionMessageFormatter.format(e, StringBuilderFactory.create("执行JavaScript脚本错误: ")), module, e)
            }
        }
    } catch (e: Exception) {
        ErrorLogger.log(e, StringBuilderFactory.create("执行JavaScript错误: "), "JSBridge")
        ErrorHandler.handleError(1000, ExceptionMessageFormatter.format(e, StringBuilderFactory.create("执行JavaScript脚本错误: ")), module, e)
    }
}
