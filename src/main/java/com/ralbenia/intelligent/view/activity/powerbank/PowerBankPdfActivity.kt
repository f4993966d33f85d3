/*
 * Shows a web page with a toolbar and a progress indicator, takes its title from the page, and
 * skips device setup. It does this only by overriding hooks of BaseCommonWebViewActivity.
 */
package com.ralbenia.intelligent.view.activity.powerbank

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.base.module_common.base.webview.BaseCommonWebViewActivity

@Route(path = "/control_center/activities/powerbank/PowerBankPdfActivity")
class PowerBankPdfActivity : BaseCommonWebViewActivity() {

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
    }

    /**
     * Returning false tells the base class not to set up devices for this screen.
     */
    override fun shouldInitDevices(): Boolean {
        return false
    }

    override fun showProgress(): Boolean {
        return true
    }

    override fun isTitleFromPage(): Boolean {
        return true
    }

    override fun shouldShowToolbar(): Boolean {
        return true
    }
}
