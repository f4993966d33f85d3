package com.ralbenia.intelligent.view.activity.ef8

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.base.BaseWebViewActivity
import com.base.baseus.utils.DoubleClickUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.ralbenia.intelligent.R

@Route(path = "/control_center/activities/EF8InstructionsActivity", name = "设备用户使用说明")
class EF8InstructionActivity : BaseWebViewActivity() {
    /**
     * Left empty because nothing is read from the launching intent.
     */
    override fun handleIntent(intent: Intent?) {
    }

    override fun initData() {
        toolBar?.mTvRightTit?.visibility = View.VISIBLE
        toolBar?.mTvRightTit?.text = getString(R.string.skip)
        toolBar?.mTvRightTit?.setTextColor(getColor(R.color.c_b6b6b7))
        // The route string has to match the @Route path declared on EF8MainActivity, or the skip
        // button opens nothing.
        toolBar?.mTvRightTit?.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/EF8MainActivity")
                .navigation()
            finish()
        }
        toolBar?.setOnBackClickListener {
            finish()
        }
        setToolbarTitle(getString(R.string.instructions))
        // The address always comes from H5LinkUtil, so every launch shows the same page.
        val strUrl = H5LinkUtil.ef8InstructionUrl
        loadUrl(strUrl)
    }

    override fun configureSettings(webSettings: WebSettings) {

    }

    override fun shouldOverrideUrl(uri: Uri): Boolean {
        // A tap that DoubleClickUtils counts as too quick gets false, the same answer as a link
        // this method leaves alone, so a double tap cannot open the main screen twice.
        if (DoubleClickUtils.isFastDoubleClick()) return false
        // js://webview links from the page open the device main screen
        if (uri.scheme == "js" && uri.authority == "webview") {
            ARouter.getInstance().build("/control_center/activities/EF8MainActivity")
                .navigation()
            finish()
            return true
        }
        return false
    }

    override fun setupWebView(webView: WebView) {

    }

}
