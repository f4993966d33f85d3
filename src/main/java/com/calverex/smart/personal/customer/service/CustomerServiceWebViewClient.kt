package com.calverex.smart.personal.customer.service

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import com.calverex.smart.jsbridge.base.webview.WebViewActivity
import com.calverex.smart.jsbridge.client.ThingWebViewClient
import com.calverex.smart.jsbridge.runtime.HybridContext
import com.calverex.smart.jsbridge.utils.UrlSafetyUtils
import com.calverex.smart.personal.customer.service.common.Constants

class CustomerServiceWebViewClient(private val mContext: HybridContext?) : ThingWebViewClient(mContext) {

    private val TAG = "CustomerWebViewClient"

    /**
     * URL Interception
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return super.shouldOverrideUrlLoading(view, url)
        }


        if (url.contains("__native_aihelp_close__")) {
            Log.d(TAG, "Intercepted page close URL: $url")
            // Close current page
            mContext?.currentActivity?.finish()
            return true
        }

        if (url.contains("__native_aihelp_open__")) {
            Log.d(TAG, "Intercepting open new page URL: $url")

            // 提取 url 参数
            val targetUrl = parseTargetUrlFromQuery(url)

            if (targetUrl != null) {
                // 打开新的 WebView 页面
                openNewWebViewPage(targetUrl)
            }
            return true
        }

        // Other URLs use default behavior
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Parse target URL from query parameters
     */
    private fun parseTargetUrlFromQuery(originalUrl: String): String? {
        return try {
            // Extract query parameters using Uri
            val uri = Uri.parse(originalUrl)

            // Get url parameter value
            val targetUrl = uri.getQueryParameter("url")

            targetUrl
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse URL parameters: $e")
            null
        }
    }

    private fun openNewWebViewPage(targetUrl: String) {
        // Get current Activity
        val activity = mContext?.currentActivity ?: return

        // Only the support site's own https pages open in the bridge web view; other web addresses
        // go to the browser
        val uri = Uri.parse(targetUrl)
        if (!"https".equals(uri.scheme, true) || !Constants.webDomain.equals(uri.host, true)) {
            if (UrlSafetyUtils.sanitizeWebTargetUrl(targetUrl) != null) activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            return
        }

        // Create Intent to start new WebViewActivity
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("Uri", targetUrl)
        intent.putExtra("enablePageLoading", true)  // Enable page loading with loading indicator
        intent.putExtra("Toolbar", true)       // Show toolbar
        intent.putExtra("enableLeftArea", true)     // Enable left area (back button)
        intent.putExtra("enableRightMenu", false)   // Disable right menu

        activity.startActivity(intent)
    }

}
