/*
 * Holds a private map from string ids to GZLWebView instances, kept in insertion order.
 */
package com.zenlanex.smart.gzlminiapp.webview.web

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag

@Suppress("unused")
object WebViewProvider :
    Loggable by Tag("WebViewProvider") {

    private val preloadedWebViewPool = linkedMapOf<String, GZLWebView>()

}
