/*
 * Lets a host hear page start and finish events; the four other members have defaults, so
 * implementers need only the two.
 */
package com.base.module_common.js

import android.webkit.WebView

interface WebViewNavigationCallback {
    fun onPageFinished(url: String)
    fun onPageStarted(url: String)

    fun shouldOverrideUrlLoading(url:String,webView: WebView?):Boolean = false

    fun onPageFinished2(url: String) {}
    fun onPageStarted2(url: String) {}

    fun shouldOverrideUrl(url: String):Boolean = false
}
