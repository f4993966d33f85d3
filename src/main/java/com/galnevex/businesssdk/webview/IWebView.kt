/*
 * Declares what callers need from a web view: loading pages, running and exposing script, posting
 * work, reaching the view, and attaching callbacks and a JS bridge. This lets implementations
 * other than BusinessWebView stand in.
 */
package com.galnevex.businesssdk.webview

import android.content.Context
import android.view.View

import com.galnevex.businesssdk.webview.bridge.NativeJSBridge
import com.galnevex.businesssdk.webview.bridge.callback.UIEventCallback
import com.galnevex.businesssdk.webview.bridge.callback.WebViewEventCallback

/**
 * WebView接口抽象层
 * 允许使用不同的WebView实现，提升扩展性和可测试性
 */
interface IWebView {
    fun loadUrl(url: String)
    fun evaluateJavascript(script: String, resultCallback: ((String) -> Unit)?)
    fun addJavascriptInterface(obj: Any, name: String)
    fun post(action: Runnable)
    fun getContext(): Context
    fun getView(): View
    fun setWebViewEventCallback(callback: WebViewEventCallback?)
    fun setUIEventCallback(callback: UIEventCallback?)
    fun setJSBridge(jsBridge: NativeJSBridge)
    fun getJSBridge(): NativeJSBridge?
}
