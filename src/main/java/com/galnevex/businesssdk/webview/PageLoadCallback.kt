/*
 * Receives page-load events and URL-override decisions, with both the request-based and URL-string
 * overloads; onSchemeError defaults to a no-op, so implementers need not handle it.
 */
package com.galnevex.businesssdk.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView

interface PageLoadCallback {
    fun onPageFinished(view: WebView?, url: String?)
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
    fun onSchemeError(url: String, error: Exception) {}
}
