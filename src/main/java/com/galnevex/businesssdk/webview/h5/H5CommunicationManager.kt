package com.galnevex.businesssdk.webview.h5

import android.webkit.WebView
import com.galnevex.businesssdk.webview.url.UrlParamParser
import org.json.JSONObject

/**
 * H5通信管理器
 * 处理URL参数解析和H5通信
 */
internal class H5CommunicationManager(
    private val webView: WebView,
    private val urlParamParser: UrlParamParser
) {
    
    /**
     * 处理URL参数
     */
    fun handleUrlParams(url: String) {
        // 解析URL参数
        val params = urlParamParser.parseUrlParams(url)
        
        // 处理每个参数
        params.forEach { (key, value) ->
            when {
                // Parameter keys are ignored, and the first matching check wins. With
                // DefaultUrlParamParser, an all-digits value is taken as an album ID, and any other
                // non-blank value is sent as a search keyword.
                urlParamParser.isAlbumId(value) -> {
                    // 处理专辑ID
                    handleAlbumId(value)
                }
                urlParamParser.isTrackId(value) -> {
                    // 处理声音ID
                    handleTrackId(value)
                }
                urlParamParser.isSearchKeyword(value) -> {
                    // 发送搜索关键词到H5页面
                    sendSearchKeywordToH5(value)
                }
            }
        }
    }
    
    /**
     * 发送搜索关键词到H5页面
     */
    private fun sendSearchKeywordToH5(keyword: String) {
        // 关键词作为转义后的 JS 字符串字面量传入
        val javascript = "javascript:window.handleSearchKeyword(${JSONObject.quote(keyword)})"
        // evaluateJavascript must be called on the WebView's thread. The null callback discards
        // whatever the script returns.
        webView.evaluateJavascript(javascript, null)
    }
    
    /**
     * 处理专辑ID
     */
    private fun handleAlbumId(albumId: String) {
    }
    
    /**
     * 处理声音ID
     */
    private fun handleTrackId(trackId: String) {
    }

}
