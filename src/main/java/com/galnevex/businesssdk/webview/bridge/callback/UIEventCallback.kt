package com.galnevex.businesssdk.webview.bridge.callback

/**
 * UI事件回调接口
 * 处理UI相关的Native与JS交互
 */
interface UIEventCallback {
    
    /**
     * 通知页面URL变化
     * @param url 页面URL
     * @param resultCallback 结果回调
     */
    fun onNotifyPageUrl(url: String, resultCallback: (success: Boolean, result: String?) -> Unit)
    
    /**
     * 关闭WebView容器请求
     * @param resultCallback 结果回调
     */
    fun onCloseWebViewContainerRequested(resultCallback: (success: Boolean, result: String?) -> Unit)
    
    /**
     * TabLayout可见性变更请求
     * @param visible 是否可见
     * @param resultCallback 结果回调
     */
    fun onTabLayoutVisibilityChangeRequested(visible: Boolean, resultCallback: (success: Boolean, result: String?) -> Unit)
    
    /**
     * TabLayout可见性查询请求
     * @param resultCallback 结果回调
     */
    fun onTabLayoutVisibilityQueryRequested(resultCallback: (success: Boolean, result: String?) -> Unit)
}
