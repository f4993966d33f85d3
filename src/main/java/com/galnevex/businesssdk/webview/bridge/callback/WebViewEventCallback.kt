package com.galnevex.businesssdk.webview.bridge.callback

/**
 * WebView事件回调接口
 * 处理WebView生命周期和状态相关的Native与JS交互
 */
interface WebViewEventCallback {
    
    /**
     * 当WebView事件发生时触发
     * @param params 事件数据
     */
    fun onEvent(params: Map<String, Any?>)
}
