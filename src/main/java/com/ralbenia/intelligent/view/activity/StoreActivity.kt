/*
 * Opens a fixed store home page in a web view screen, with a close icon in the toolbar that
 * finishes the activity.
 */
package com.ralbenia.intelligent.view.activity

import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.module_common.js.BaseWebViewWithJsActivity
import com.ralbenia.intelligent.R

@Route(path = "/control_center/activities/StoreActivity", name = "store")
class StoreActivity : BaseWebViewWithJsActivity(){
    private val homeUrl = "https://www.shop.example/"
    override fun shouldOverrideUrl(uri: Uri?): Boolean {
        return false
    }

    override fun initData() {
        toolBar.getLeftIconIv()?.setImageResource(R.mipmap.ic_store_colse)
        toolBar.setLeftIconVisible(true)
        toolBar.setOnLeftClickListener {
            finish()
        }
        // The page loads only after the toolbar icon and close handler are set up.
        loadUrl(homeUrl)
    }
}
