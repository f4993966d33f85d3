package com.calverex.smart.panel.common.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zenlanex.smart.gzlminiapp.miniapp.router.OpenMiniAppHelper
import com.calverex.smart.jsbridge.base.webview.WebViewActivity

/**
 * Opens what a panel guide points to: a mini-app by its url, or a web page. Each returns whether
 * something was opened.
 */
object Navigator {

    fun navigateToMiniApp(activity: Activity, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        OpenMiniAppHelper.openMiniApp(activity, Bundle().apply { putString("url", url) })
        return true
    }

    fun navigateToWeb(activity: Activity, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("Uri", url))
        return true
    }
}
