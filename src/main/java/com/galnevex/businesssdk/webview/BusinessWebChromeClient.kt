/*
 * Chrome client that logs page progress, titles and script console output. It leaves JavaScript
 * dialogs to WebView's default handling and denies every permission request. The class is open, so
 * subclasses can override single callbacks such as onPermissionRequest to grant access.
 */
package com.galnevex.businesssdk.webview

import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.galnevex.businesssdk.utils.Logger

/**
 * 业务层WebChromeClient
 * 处理JavaScript对话框、权限请求等
 */
open class BusinessWebChromeClient : WebChromeClient() {

    companion object {}

    /**
     * Returning false tells WebView the dialog is not handled here, so result is left untouched
     * for the default handler to complete.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        Logger.d("BusinessWebChromeClient", "JavaScript alert: $message")
        // 返回false让默认处理器处理
        return false
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        Logger.d("BusinessWebChromeClient", "JavaScript confirm: $message")
        // 返回false让默认处理器处理
        return false
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        Logger.d("BusinessWebChromeClient", "JavaScript prompt: $message, default: $defaultValue")
        // 返回false让默认处理器处理
        return false
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        Logger.d("BusinessWebChromeClient", "[XM-WEB-DEBUG] onProgressChanged progress=$newProgress, url=${view?.url}, webView=${view?.hashCode()}")
        // Progress is reported on a 0 to 100 scale; only 100 writes the completion line.
        if (newProgress == 100) {
            Logger.d("BusinessWebChromeClient", "Page fully loaded")
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        Logger.d("BusinessWebChromeClient", "Page title changed: $title")
    }

    /**
     * A null request is ignored; any non-null request is denied, whatever resources it asks for.
     */
    override fun onPermissionRequest(request: PermissionRequest?) {
        // 默认不授予网页权限
        Logger.d("BusinessWebChromeClient", "Permission requested: ${request?.resources?.joinToString()}")
        // 拒绝请求，子类可覆盖以按需授权
        request?.deny()
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        consoleMessage?.let { msg ->
            val level = msg.messageLevel()
            val message = "JS Console[${level}] ${msg.message()} @ ${msg.sourceId()}:${msg.lineNumber()}"
            // Maps console levels onto logger levels; TIP and LOG have no case of their own and
            // fall through to info.
            when (level) {
                ConsoleMessage.MessageLevel.ERROR -> Logger.e("BusinessWebChromeClient", "[XM-WEB-DEBUG] ${message}")
                ConsoleMessage.MessageLevel.WARNING -> Logger.w("BusinessWebChromeClient", "[XM-WEB-DEBUG] ${message}")
                ConsoleMessage.MessageLevel.DEBUG -> Logger.d("BusinessWebChromeClient", "[XM-WEB-DEBUG] ${message}")
                else -> Logger.i("BusinessWebChromeClient", "[XM-WEB-DEBUG] ${message}")
            }
        }
        // Returns true even for a null message, marking it handled so WebView does not also pass
        // it to its default console logging.
        return true
    }
}
