/*
 * Loads a URL into the business web view. It skips null or blank URLs and logs, rather than
 * propagates, any exception that loadUrl throws.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.utils.Logger
import com.galnevex.businesssdk.webview.BusinessWebView

/**
 * 加载默认URL到WebView；URL 为空时跳过。
 */
private fun loadDefaultUrlIntoWebView(url: String?, webView: BusinessWebView) {
    // isNullOrBlank also smart-casts url to a non-null String for the loadUrl call below.
    if (url.isNullOrBlank()) {
        Logger.e("BusinessSDK", "[XM-WEB-DEBUG] loadDefaultUrl url is null/blank, SKIP loadUrl, webView=${webView.hashCode()}")
        return
    }
    Logger.d("BusinessSDK", "智能加载默认URL: $url")
    // runCatching keeps a throwing loadUrl from reaching the caller, where the failure is only
    // logged.
    runCatching {
        webView.loadUrl(url)
    }.onFailure { t ->
        Logger.e("BusinessSDK", "[XM-WEB-DEBUG] loadDefaultUrl loadUrl THROW: ${t.javaClass.name}: ${t.message}", t)
    }
}
