/*
 * Loads a web page for a push result inside the base web view activity. After creation it sets
 * mIsDispatchTouch off. initData enables the toolbar back icon, unlocks the title and allows
 * reload, then picks the URL from the "p_webview_url" extra, falling back to the device module's
 * google_push_url.
 */
package com.valvodex.intelligent.view

import android.os.Bundle
import android.text.TextUtils
import com.base.module_common.js.BaseWebViewWithJsV2Activity
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

class GooglePushResultActivity: BaseWebViewWithJsV2Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is assigned after super.onCreate, so it replaces any value the base class set
        // during creation.
        mIsDispatchTouch = false
    }


    override fun initData() {
        toolBar.setLeftIconVisible(true)
        titleLocked = false
        reloadEnabled = true
        var urlStr = intent.getStringExtra("p_webview_url")
        Logger.d("GooglePushResultActivity urlStr = $urlStr")
        // Fall back to the URL kept by the device module when the intent carries none
        if (TextUtils.isEmpty(urlStr)) {
            urlStr = DeviceInfoModule.getInstance().google_push_url
        }
        Logger.d("GooglePushResultActivity onReady urlStr = $urlStr")
        // Both sources may be null or empty, and then no page is loaded.
        if (!TextUtils.isEmpty(urlStr)) {
            loadUrl(urlStr)
        }
    }
}
